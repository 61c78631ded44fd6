package listener

import ad.select.dialog.AdLogic
import ads.BaseInterstitialAd
import android.app.Activity
import callback.AdCallback

/** Listens to one showing of a full-screen ad: logs it and, once closed, runs [callback]. */
class ShowAdListener(
    private val ad: BaseInterstitialAd,
    private val message: String,
    private val callback: (() -> Unit)?,
    private val activity: Activity,
) : AdCallback {
    override fun onAdShown() {
        AdLogic.logMessage(ad.getAdUnitId(), message + activity.javaClass.simpleName)
    }

    override fun onAdClosed() {
        ad.listeners.remove(this)
        callback?.invoke()
    }
}
