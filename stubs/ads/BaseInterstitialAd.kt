// Stand-in for the in-house ad mediation layer: a full-screen (interstitial) ad. It loads at once
// and, when shown, reports shown and closed without any UI.
package ads

import ads.request.AdRequestItem
import android.app.Activity
import callback.AdCallback

abstract class BaseInterstitialAd : AdHelper() {

    abstract fun buildAdRequests(activity: Activity): ArrayList<AdRequestItem>

    override fun adOrders(activity: Activity): List<Any> = buildAdRequests(activity)

    fun addListener(listener: AdCallback) {
        listeners.add(listener)
    }

    /** Starts loading the ad (it loads at once); false when the app orders no request. */
    open fun loadAndShow(activity: Activity): Boolean {
        val loaded = loadFirst(activity)
        if (loaded) each<AdCallback> { it.onAdLoaded() } else each<AdCallback> { it.onAdFailed() }
        return loaded
    }

    fun isAdAvailable(activity: Activity): Boolean = loadedAd != null

    fun show(activity: Activity) {
        val ad = loadedAd ?: return
        loadedAd = null
        shownAd = ad
        each<AdCallback> { it.onAdShown() }
        shownAd = null
        adLoaders.remove(ad)
        each<AdCallback> { it.onAdClosed() }
    }

    fun destroyAd(activity: Activity) {
        adLoaders.forEach { it.destroy() }
        adLoaders.clear()
    }

    /** The app refused the load: its listeners hear a failed load. */
    fun onLoadForbidden() {
        each<AdCallback> { it.onAdFailed() }
    }
}
