/*
 * Base for screens whose layout comes from getRootView, with a main-thread coroutine scope tied to
 * the activity's life. onCreate shows the root view, then calls initView and initData. onDestroy
 * cancels every coroutine launched in the scope.
 */
package com.solrelix.b_base_lib.base.vb

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import locale.LocaleHelper
import kotlin.coroutines.CoroutineContext

abstract class ViewBindingBaseActivity : AppCompatActivity(), CoroutineScope {
    val scope = MainScope()


    /**
     * Delegating to scope lets subclasses call launch directly and still be cancelled in
     * onDestroy.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getRootView runs here, before initView, so the view it returns must already be
        // buildable.
        setContentView(getRootView())
        initView()
        initData()
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LocaleHelper.wrap(this)
    }

    final override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.wrap(newBase))
        LocaleHelper.wrap(this)
    }

    abstract fun getRootView(): View

    abstract fun initView()
    abstract fun initData()
}
