package appstate

import ad.select.dialog.AdLogic
import ai.photoeditor.retouch.enhance.photo.generator.ad.full.FullAdManager
import android.app.Activity
import iap.IapStateHolder

/** Whether ads run at all (off when the remote switch disables them). */
object AdSwitch {
    fun isAdEnabled(): Boolean = !AdLogic.isGlDisabled()
}

/** Whether the user owns the subscription (billing sets it). */
object UserState {
    fun isVip(): Boolean = IapStateHolder.iapState.value
}

/** Whether the full-screen ad may show when a paywall of the open mode closes. */
object FullAdPolicy {
    fun shouldShow(activity: Activity): Boolean? = AdLogic.canShowAd(activity, FullAdManager.getInstance(), true)
}
