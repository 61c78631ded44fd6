/*
 * Drives one full-screen interstitial ad slot: it decides whether the ad may be shown, builds the
 * ordered list of ad requests, shows a loaded ad through a listener, and logs and tracks each
 * step. The request list, the log texts and the tracked action are all chosen from the same two
 * flags, AdLogic.isCountryListed() and isPrefEnabled(). One shared manager comes from
 * getInstance(). A purchase hook registered at construction destroys the ad and then calls
 * reset().
 */
package ai.photoeditor.retouch.enhance.photo.generator.ad.full

import ad.loader.AdOrderBuilder
import ad.select.dialog.AdLogic
import ad.select.dialog.AdTracker
import ad.select.dialog.destroyAdWhenIap
import ad.select.dialog.isPrefEnabled
import ads.BaseInterstitialAd
import ads.config.AdFeedConfig
import ads.config.AdRequestContext
import ads.config.MediaAdConfig
import ads.holder.AppIdConfig
import ads.holder.BannerAdHolder
import ads.holder.InterstitialAdHolder
import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugAdConfig
import android.app.Activity
import callback.AdCallback
import strings.StringDecoder
import listener.ShowAdListener
import ads.request.AdRequestItem

class FullAdManager : BaseInterstitialAd() {

    /**
     * This runs once per instance, so with getInstance() the purchase hook is registered only
     * once; the lambda's argument goes straight to destroyAd before reset() is called.
     */
    init {
        destroyAdWhenIap {
            destroyAd(it)
            reset()
        }
    }

    /**
     * FullAdProvider creates the AdTracker only on first access, which happens in the onAdLoaded
     * callback that loadAndShow registers; later loads reuse that same tracker.
     */
    private val cachedLazy = lazy(FullAdProvider)
    /**
     * The preference flag is passed negated, so canShowAd receives true exactly when
     * isPrefEnabled() is false; loadAndShow uses this result as its gate.
     */
    fun tryShow(activity: Activity): Boolean {
        return AdLogic.canShowAd(activity, this, !isPrefEnabled())
    }


    /**
     * Returns false without touching the ad if AdLogic disallows ads or none is available for the
     * activity; otherwise it shows the ad and returns true, handing callback (which may be null)
     * to the ShowAdListener.
     */
    fun showWithCallback(activity: Activity, callback: (() -> Unit)?): Boolean {
        val showAd: Boolean = AdLogic.isAdAllowed()
        if (!showAd) {
            return false
        }
        return if (isAdAvailable(activity)) {
            // One of four log texts is chosen, by country listing first and the preference flag
            // second, the same split used for the tracked action in loadAndShow.
            val logMessage: String = if (AdLogic.isCountryListed()) {
                if (!isPrefEnabled()) {
                    StringDecoder.decode("", "")
                } else {
                    StringDecoder.decode("", "")
                }
            } else {
                if (!isPrefEnabled()) {
                    StringDecoder.decode("", "")
                } else {
                    StringDecoder.decode("", "")
                }
            }

            // The listener is attached before show() so that it is already in place for events
            // raised while showing.
            this.addListener(ShowAdListener(this, logMessage, callback, activity))
            this.show(activity)
            true
        } else {
            false
        }
    }

    /**
     * On the allowed path the load callback is registered before super.loadAndShow runs, so a load
     * that completes at once is still tracked; on the refused path onLoadForbidden() is called and
     * false is returned without loading.
     */
    override fun loadAndShow(activity: Activity): Boolean {
        if (tryShow(activity)) {
            val msg: String = StringDecoder.decode("", "")
            AdLogic.logMessage(getAdUnitId(), msg)
            addListener(object : AdCallback {
                override fun onAdLoaded() {
                    val action: String = if (AdLogic.isCountryListed()) {
                        if (!isPrefEnabled()) {
                            StringDecoder.decode("", "")
                        } else {
                            StringDecoder.decode("", "")
                        }
                    } else {
                        if (!isPrefEnabled()) {
                            StringDecoder.decode("", "")
                        } else {
                            StringDecoder.decode("", "")
                        }
                    }
                    // The first call here creates the shared AdTracker through cachedLazy.
                    cachedLazy.value.track(action)
                }
            })
            return super.loadAndShow(activity)
        }
        val logMessage = StringDecoder.decode("", "")
        AdLogic.logMessage(
            getAdUnitId(),
            logMessage
        )
        onLoadForbidden()
        return false
    }

    /**
     * Chooses one of four request lists from the preference flag and the country listing; for
     * example, preference enabled and country not listed takes the second branch, the only one
     * that passes a non-empty AdRequestContext and AdFeedConfig.
     */
    override fun buildAdRequests(activity: Activity): ArrayList<AdRequestItem> {
        // Read once, so both logging branches and all four builder calls below use the same answer
        // within this call.
        val countryListed = AdLogic.isCountryListed()
        DebugAdConfig.prepare(activity)
        AdLogic.logMessage(getAdUnitId(), StringDecoder.decode("", "") + "")
        val result = if (isPrefEnabled()) {
            AdLogic.logMessage(getAdUnitId(), StringDecoder.decode("", ""))
            if (countryListed) {
                AdOrderBuilder.buildInterstitialList(
                    activity,
                    AdRequestContext("", 0),
                    MediaAdConfig(""),
                    MediaAdConfig(""),
                    MediaAdConfig(""),
                    AdFeedConfig(""),
                    AppIdConfig(""),
                    InterstitialAdHolder("", "", 0),
                    BannerAdHolder("YOUR_SPLASH_HIGH_PLACEMENT_ID", "", 1),
                )
            } else {
                AdOrderBuilder.buildInterstitialList(
                    activity,
                    AdRequestContext("AD_INTERSTITIAL", 0),
                    MediaAdConfig(""),
                    MediaAdConfig(""),
                    MediaAdConfig(""),
                    AdFeedConfig("YOUR_AD_MANAGER_AD_UNIT_ID"),
                    AppIdConfig(""),
                    InterstitialAdHolder("", "", 0),
                    BannerAdHolder("YOUR_SPLASH_PLACEMENT_ID", "", 1),
                )
            }

        } else {
            AdLogic.logMessage(getAdUnitId(), StringDecoder.decode("", ""))
            if (countryListed) {
                AdOrderBuilder.buildInterstitialList(
                    activity,
                    AdRequestContext("", 0),
                    MediaAdConfig(""),
                    MediaAdConfig(""),
                    MediaAdConfig(""),
                    AdFeedConfig(""),
                    AppIdConfig(""),
                    InterstitialAdHolder("", "", 0),
                    BannerAdHolder("YOUR_SPLASH_NEWUSER_HIGH_PLACEMENT_ID", "", 1),
                )
            } else {
                AdOrderBuilder.buildInterstitialList(
                    activity,
                    AdRequestContext("", 0),
                    MediaAdConfig(""),
                    MediaAdConfig(""),
                    MediaAdConfig(""),
                    AdFeedConfig(""),
                    AppIdConfig(""),
                    InterstitialAdHolder("", "", 0),
                    BannerAdHolder("YOUR_SPLASH_NEWUSER_PLACEMENT_ID", "", 1),
                )
            }

        }
        return result
    }

    /**
     * The unit id depends on the country listing alone, so the ids in loadAndShow's logs follow
     * the same split that buildAdRequests uses.
     */
    override fun getAdUnitId(): String {
        return if (AdLogic.isCountryListed()) {
            StringDecoder.decode("", "")

        } else {
            StringDecoder.decode("", "")
        }
    }

    /**
     * A function object used as the lazy initializer; each invoke() returns a new AdTracker, and
     * cachedLazy calls it at most once.
     */
    object FullAdProvider : () -> AdTracker {
        override fun invoke(): AdTracker {
            return AdTracker()
        }

    }

    companion object {
        private var instance: FullAdManager? = null
        /**
         * Checks instance without locking first; only when it is null does it take the companion's
         * lock and check again, so threads that race past the first check create one manager
         * between them.
         */
        fun getInstance(): FullAdManager {
            var i: FullAdManager? = instance
            if (i == null) {
                synchronized(this) {
                    i = instance
                    if (i == null) {
                        i = FullAdManager()
                        instance = i
                    }
                }
            }
            return i!!
        }
    }

}
