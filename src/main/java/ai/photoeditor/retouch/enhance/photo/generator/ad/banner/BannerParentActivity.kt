/*
 * Base activity that places a shared banner ad into a container supplied by the subclass and
 * reacts to the banner helper's callbacks. On resume it asks AdLogic whether an ad may show. If
 * so, it starts a main-thread coroutine that shows a loading layout, registers this activity as a
 * listener, hands over the container and calls load and show; onPause cancels that coroutine. The
 * callbacks log analytics events tagged with screenName, and on timeout they may swap the banner
 * for a placeholder that opens the purchase screen. The screen width saved in the instance state
 * is compared when the activity is recreated, and a mismatch detaches and resets the shared
 * helper.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ad.banner

import ad.select.dialog.AdLogic
import ad.select.dialog.AdTracker as AdAnalytics
import ads.banner.BannerAdHelper
import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity
import ai.photoeditor.retouch.enhance.photo.generator.databinding.LayoutBannerIapPlaceholderBinding
import ai.photoeditor.retouch.enhance.photo.generator.ui.home.HomeActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IAPActivity
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.AppState
import iap.IapStateHolder
import callback.BannerAdListener
import config.BuildFlags
import launcher.LifecycleLauncher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.LogWriter
import strings.StringDecoder
import util.AppUtils

abstract class BannerParentActivity<T : ViewBinding> : ViewBindingActivity<T>(), BannerAdListener {
    abstract val bannerContainer: LinearLayout
    abstract val screenName: String
    /**
     * Created on first use, so a screen that never gets a callback never builds the tracker.
     */
    val analytics by lazy {
        AdAnalytics()
    }
    /**
     * Bundle key under which onSaveInstanceState stores the width that onPostInit reads back.
     */
    private val bundleKeyWidth = StringDecoder.decode("", "")
    /**
     * Set by the first onAdShowed and never cleared in this class, so the delayed "showed" events
     * are logged at most once per activity instance.
     */
    private var adShown: Boolean = false

    override fun onPostInit(savedInstanceState: Bundle?) {
        // Whenever the purchase state emits true, the banner container is emptied. This runs for
        // as long as lifecycleScope is active.
        AppUtils.collectOn(IapStateHolder.iapState, lifecycleScope) { visible ->
                if (visible) {
                    bannerContainer.removeAllViews()
                }
            }
        // If the width has changed, for example from 1080 to 2340 after a rotation, the helper
        // drops this activity, its listener and its container and is reset. A width that has not
        // changed leaves the helper untouched.
        if (savedInstanceState != null &&
            savedInstanceState.getInt(bundleKeyWidth) != resources.displayMetrics.widthPixels
        ) {
            // if width not match
            logBannerEvent(StringDecoder.decode("", ""))
            BannerAdHelper.getInstance().let {
                it.detachListener(this)
                it.detachActivity(this)
                it.container = null
                it.reset()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The helper is reset before AdLogic decides; when no ad may show, the container is simply
        // cleared.
        BannerAdHelper.getInstance().reset()
        if (AdLogic.canShowAd(this, BannerAdHelper.getInstance(), false)) {
            // The job is kept so onPause can cancel a load that has not finished when the screen
            // leaves the foreground.
            loadJob = lifecycleScope.launch(Dispatchers.Main) {
                showLoadingBanner()
                BannerAdHelper.getInstance().reset()
                BannerAdHelper.getInstance().addListener(this@BannerParentActivity)
                BannerAdHelper.getInstance().container = bannerContainer
                BannerAdHelper.getInstance().load(false, this@BannerParentActivity)
                BannerAdHelper.getInstance().show(this@BannerParentActivity)
            }
        } else {
            bannerContainer.removeAllViews()
        }
    }

    fun showLoadingBanner() {
        // The first child is checked for the loading layout's id, so repeated calls from onResume
        // and onAdRequest inflate it only once.
        if (bannerContainer.getChildAt(0)?.id != R.id.s_loading) {
            bannerContainer.removeAllViews()
            LayoutInflater.from(this)
                .inflate(R.layout.layout_ad_loading_banner_style, bannerContainer, true)
        }
    }

    final override fun clearBanner() {
        bannerContainer.removeAllViews()
    }

    final override fun onAdClose() {
        // do nothing
    }

    final override fun onAdRequest() {
        analytics.logEvent(StringDecoder.decode("", "") + screenName)
        analytics.logEvent(StringDecoder.decode("", ""))
        showLoadingBanner()
    }

    final override fun onAdVisibilityChanged(isVisible: Boolean) {}

    final override fun onAdShowed(shouldReplace: Boolean) {
        // Later calls return at once, so only the first one schedules logging.
        if (adShown) return

        adShown = true
        lifecycleScope
            .launch {
                // The logging waits 100 ms and then goes through LifecycleLauncher with this
                // activity's lifecycle.
                delay(100)
                val lifecycle = lifecycle
                LifecycleLauncher.launch(lifecycle, null) { _, _ ->
                    analytics.logEvent(StringDecoder.decode("", "") + screenName)
                    analytics.logEvent(StringDecoder.decode("", ""))
                    logBannerEvent(StringDecoder.decode("", ""))
                }
            }
    }

    final override fun onAdStarted() {
        logBannerEvent(StringDecoder.decode("", ""))
        analytics.logEvent(StringDecoder.decode("", "") + screenName)
        analytics.logEvent(StringDecoder.decode("", ""))
        // This one-shot observer logs on the next onStart and then removes itself, so it fires
        // once for each onAdStarted call.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                analytics.logEvent(StringDecoder.decode("", "") + screenName)
                analytics.logEvent(StringDecoder.decode("", ""))
                lifecycle.removeObserver(this)
            }
        })
    }

    final override fun onAdLoaded() {
        logBannerEvent(StringDecoder.decode("", ""))
        analytics.logEvent(StringDecoder.decode("", "") + screenName)
        analytics.logEvent(StringDecoder.decode("", ""))
    }

    final override fun onAdTimeout() {
        logBannerEvent(StringDecoder.decode("", ""))
        // When the helper reports a show timeout, it is detached from this activity. Otherwise, if
        // an ad is loaded or still loading, the method returns and leaves the current banner in
        // place.
        if (BannerAdHelper.getInstance().isShowTimeout()) {
            BannerAdHelper.getInstance().let {
                it.detachListener(this)
                it.detachActivity(this)
                it.container = null
                if (BuildFlags.debug) {
                    LogWriter.write(
                        "", "", "BannerAdHelper isShowTimeout destroy",
                        "ad_log",
                        StringBuilder("[ad_log")
                    )
                }
            }
        } else if (BannerAdHelper.getInstance().loadedAd != null ||
            BannerAdHelper.getInstance().loadingAd != null
        ) {
            return
        }
        // If the purchase placeholder is already the first child, nothing more is done, which
        // avoids a duplicate placeholder and duplicate events.
        if (bannerContainer.getChildAt(0)?.id == R.id.cl_iap_root) {
            return
        }

        bannerContainer.removeAllViews()
        analytics.logEvent(StringDecoder.decode("", "") + screenName)
        analytics.logEvent(StringDecoder.decode("", ""))
        LayoutBannerIapPlaceholderBinding
            .inflate(LayoutInflater.from(this), bannerContainer, true)
            .apply {
                // Tapping the placeholder opens the purchase screen, passing screenName as the
                // screen type.
                root.setOnClickListener {
                    IAPActivity.startActivity(
                        context = this@BannerParentActivity,
                        isPermanentIap = false,
                        screenType = screenName,
                        isFullScreenVisibleAd = false
                    )
                }
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear event listener
        BannerAdHelper.getInstance().listeners.remove(this)
        // The helper is fully detached and reset only when the home activity is destroyed and
        // AppState reports no live activities.
        if (this is HomeActivity && AppState.liveActivityCount == 0) {
            AdLogic.logMessage(
                BannerAdHelper.getInstance().getAdUnitId(),
                StringDecoder.decode("", "")
            )
            BannerAdHelper.getInstance().let {
                it.detachListener(this)
                it.detachActivity(this)
                it.container = null
                it.reset()
            }
        }
    }

    private var loadJob: Job? = null

    override fun onPause() {
        super.onPause()
        loadJob?.cancel(null)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val screenWidth = resources.displayMetrics.widthPixels
        // The stored width is what onPostInit compares against on recreation.
        outState.putInt(bundleKeyWidth, screenWidth)
    }

    companion object {
        /**
         * Every message is logged together with the helper's current ad unit id.
         */
        fun logBannerEvent(str: String) {
            AdLogic.logMessage(BannerAdHelper.getInstance().getAdUnitId(), str)
        }
    }
}
