// Stand-in for the in-house ad mediation layer: a banner slot. Banners report no fill, so the
// app's own fallback shows.
package adhelper

import adconfig.AdSourceConfig
import ads.AdHelper
import android.app.Activity
import android.widget.LinearLayout
import callback.BannerAdListener

abstract class BaseAdHelper : AdHelper() {
    /** The layout the banner goes into. */
    var container: LinearLayout? = null
    var loadingAd: Loader? = null
    private var noFill = false

    abstract fun buildAdSources(activity: Activity): ArrayList<AdSourceConfig>

    override fun adOrders(activity: Activity): List<Any> = buildAdSources(activity)

    fun addListener(listener: BannerAdListener) {
        if (listener !in listeners) listeners.add(listener)
    }

    /** Requests a banner from the ordered sources; no source fills it. */
    fun load(force: Boolean, activity: Activity) {
        each<BannerAdListener> { it.onAdRequest() }
        loadingAd = null
        noFill = true
        each<BannerAdListener> { it.onAdTimeout() }
    }

    fun show(activity: Activity) {
        val ad = loadedAd ?: return
        shownAd = ad
        each<BannerAdListener> { it.onAdShowed(false) }
    }

    /** True when the last request ended without a banner. */
    fun isShowTimeout(): Boolean = noFill && shownAd == null

    fun detachListener(activity: Activity) {
        listeners.remove(activity)
    }

    fun detachActivity(activity: Activity) {
        if (container?.context === activity) container = null
        shownAd = null
    }
}
