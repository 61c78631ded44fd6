/*
 * When the activity's context becomes available, the listener marks it as injected if it is one of
 * ten Hilt base activities. Activities of any other type pass through untouched.
 */
package listener

import ai.photoeditor.retouch.enhance.photo.generator.debug.Hilt_DebugActivity
import ai.photoeditor.retouch.enhance.photo.generator.debug.Hilt_DebugCountryActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.enhancer.Hilt_EnhancerActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.home.Hilt_HomeActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.persuade.Hilt_FiftyPercentDiscountAnimActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.persuade.Hilt_SevenDayTrialPersuadeActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.Hilt_BaseIapActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.aiportrait.prepareface.Hilt_PrepareFaceActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.splash.Hilt_BaseSplashActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.Hilt_StudioActivity
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.contextaware.OnContextAvailableListener

/** Injects a Hilt activity once its context is available (they have no injected fields). */
class InjectionListener(private val activity: ComponentActivity) : OnContextAvailableListener {
    override fun onContextAvailable(context: Context) {
        // The when has no else, so an activity matching none of the branches keeps its injected
        // flag as it was. The branches are tested top to bottom and only the first match runs.
        // Every branch sets the same flag, so their order only decides which smart cast gives
        // access to the property.
        when (activity) {
            is Hilt_BaseSplashActivity<*> -> activity.injected = true
            is Hilt_HomeActivity<*> -> activity.injected = true
            is Hilt_StudioActivity<*> -> activity.injected = true
            is Hilt_EnhancerActivity<*> -> activity.injected = true
            is Hilt_SevenDayTrialPersuadeActivity<*> -> activity.injected = true
            is Hilt_FiftyPercentDiscountAnimActivity<*> -> activity.injected = true
            is Hilt_BaseIapActivity<*> -> activity.injected = true
            is Hilt_PrepareFaceActivity<*> -> activity.injected = true
            is Hilt_DebugActivity<*> -> activity.injected = true
            is Hilt_DebugCountryActivity<*> -> activity.injected = true
        }
    }
}
