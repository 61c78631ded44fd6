/*
 * A base activity that creates its view binding before the superclass's onCreate runs. Any
 * exception from createBinding is stored in initErr instead of thrown, and getRootView rethrows it
 * when the root view is requested. If nothing goes wrong, the binding's root is returned.
 * Subclasses must override onBindContent, or the activity finishes as soon as initData runs.
 */
package ai.photoeditor.retouch.enhance.photo.generator

import android.os.Bundle
import android.view.View

import androidx.annotation.CallSuper
import androidx.viewbinding.ViewBinding

/**
 * Abstract base Activity class that uses ViewBinding.
 */
abstract class ViewBindingActivity<T : ViewBinding> : AppBaseActivity() {

    lateinit var binding : T
    var initErr : Throwable? = null

    final override fun getRootView(): View {
        // Copied into a local val so the null check smart-casts the mutable property.
        val initErr = initErr
        if (initErr != null) {
            throw initErr
        }
        return binding.root
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        runCatching {
            binding =  createBinding()
        }.getOrElse {
            initErr = it
        }
        super.onCreate(savedInstanceState)
    }

    override fun onBindContent(savedInstanceState: Bundle?) {
        // The default closes the activity, so only subclasses that override this show content.
        finish()
    }

    abstract fun createBinding(): T
}
