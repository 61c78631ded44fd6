package ad.select.dialog

import ads.AdHelper
import android.app.Activity
import app.AppContext
import iap.IapStateHolder
import kotlinx.coroutines.MainScope
import prefs.PrefsStore
import strings.StringDecoder
import tracking.ActivityTracker
import util.AppUtils

// The members of AdHelperKt.kt that the splash ad and the banner use (the rest of that file needs
// the reward-ad layer and the IAP sheets).

fun AdHelper.destroyAdWhenIap(
    afterDestroy: (Activity) -> Unit
) {
    AppUtils.collectOn(IapStateHolder.iapState, MainScope()) {
        if (!it) return@collectOn
        val activity =
            ActivityTracker.currentActivity?.get() as Activity?
        AdLogic.logMessage(adKey(), "destroyAd because iapState = true")
        adLoaders.forEach { loader -> loader.destroy() }
        if (activity == null) {
            release()
        } else {
            afterDestroy(activity)
        }
    }
}

val prefKey =
    StringDecoder.decode("", "")
fun isPrefEnabled() = PrefsStore.prefs(AppContext.context).getBoolean(prefKey, false)

