// Stand-in for the in-house ad mediation layer: the helper base shared by every ad format.
package ads

import android.app.Activity

abstract class AdHelper {
    /** The app's listeners of this ad (callback.AdCallback or callback.BannerAdListener). */
    val listeners: MutableList<Any> = mutableListOf()
    val adLoaders: MutableList<Loader> = mutableListOf()
    var loadedAd: Loader? = null
    var shownAd: Loader? = null

    /** One load of one request; destroying it drops its ad. */
    inner class Loader(val request: Any) {
        fun destroy() {
            if (loadedAd === this) loadedAd = null
        }
    }

    open fun getAdUnitId(): String = ""
    open fun logTag(): String = getAdUnitId()
    open fun adKey(): String = logTag()

    /** The requests (or sources) the app orders for this ad, best first. */
    abstract fun adOrders(activity: Activity): List<Any>

    /** Loads the first ordered request at once; false when there is none. */
    protected fun loadFirst(activity: Activity): Boolean {
        if (loadedAd != null) return true
        val request = adOrders(activity).firstOrNull() ?: return false
        loadedAd = Loader(request).also { adLoaders.add(it) }
        return true
    }

    fun reset() {
        loadedAd = null
        shownAd = null
    }

    fun release() {
        adLoaders.clear()
        reset()
        listeners.clear()
    }

    protected inline fun <reified L> each(action: (L) -> Unit) {
        listeners.filterIsInstance<L>().forEach(action)
    }
}
