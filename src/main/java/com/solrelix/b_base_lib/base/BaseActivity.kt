/*
 * Base for screens that share one fixed layout. onCreate sets that layout, then calls initView,
 * initData and the optional showErrorDialog hook in that order. Context creation and configuration
 * changes pass through LocaleHelper.
 */
package com.solrelix.b_base_lib.base

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import locale.LocaleHelper

abstract class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_entrance_crash_handle)
        initView()
        initData()
        showErrorDialog()
    }

    abstract fun initView()
    abstract fun initData()

    /**
     * Runs last in onCreate, after the views and data exist; it does nothing by default.
     */
    open fun showErrorDialog() {}

    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LocaleHelper.wrap(this)
    }

    final override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.wrap(newBase))
        LocaleHelper.wrap(this)
    }
}
