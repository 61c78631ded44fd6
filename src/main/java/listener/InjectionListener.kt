package listener

import ai.photoeditor.retouch.enhance.photo.generator.ui.splash.Hilt_BaseSplashActivity
import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener

/** Injects the splash activity once its context is available (it has no injected fields). */
class InjectionListener(private val activity: Hilt_BaseSplashActivity<*>) : OnContextAvailableListener {
    override fun onContextAvailable(context: Context) {
        activity.injected = true
    }
}
