/*
 * Wraps the VideoAdManager for one ad position and relays its events to registered RewardListeners
 * through a single forwarding listener installed at construction. load stamps the start time and
 * starts a RewardTimer; tryShow then displays the highest-priority ready ad. A collector on the
 * IAP state flushes cached ads and cancels the timer on each true value.
 */
package ads.video

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import ad.select.dialog.AdLogic
import ad.select.dialog.AdTracker
import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugSettings
import tracking.ActivityTracker
import strings.StringDecoder
import flow.FlowCollector
import iap.IapStateHolder
import kotlinx.coroutines.MainScope

class PositionedRewardAd(val adPosition: String) {

    /**
     * Caller listeners; dispatch iterates a copy, so a callback may add or remove listeners
     * mid-dispatch.
     */
    val listeners = ArrayList<RewardListener>()
    var pendingSource: AdTracker.AdHandle? = null
    var rewardEarned = false
    var showing = false
    val logger = AdTracker()

    // The positions' names are hidden (all ""), so the slots share one manager: a slot that loads takes its events.
    private lateinit var managerListener: RewardListener

    init {
        StringDecoder.decode("", "")
        managerListener = object : RewardListener {
            override fun onLoaded() = dispatch { it.onLoaded() }

            override fun onFailed() = dispatch { it.onFailed() }

            // Dismissal is tracked only when preload or load has recorded a source.
            override fun onDismissed() {
                pendingSource?.let { logger.trackDismiss(it) }
                dispatch { it.onDismissed() }
            }

            override fun onClicked() = dispatch { it.onClicked() }

            override fun onRewarded() {
                rewardEarned = true
                dispatch { it.onRewarded() }
            }

            // Listeners hear completion first; the two log events follow and need a recorded
            // source.
            override fun onCompleted(earned: Boolean) {
                dispatch { it.onCompleted(earned) }
                pendingSource?.let {
                    logger.logEvent("${StringDecoder.decode("", "")}${it.name}")
                    logger.logEvent(StringDecoder.decode("", ""))
                }
            }

            override fun onVisibilityChanged(visible: Boolean) {
                showing = visible
                dispatch { it.onVisibilityChanged(visible) }
            }

            private fun dispatch(fn: (RewardListener) -> Unit) {
                // runCatching per listener keeps one throwing callback from stopping delivery to
                // the rest.
                listeners.toList().forEach { cb ->
                    runCatching { fn(cb) }
                        .onFailure { it.printStackTrace() }
                }
            }
        }
        VideoAdManager.forPosition(adPosition).listener = managerListener

        // For each true value, signals onLoaded to the manager's listener, releases cached ads if
        // an activity is current, and cancels the load timer.
        FlowCollector.collectIn(IapStateHolder.iapState, MainScope()) { ready ->
            if (ready) {
                val manager = VideoAdManager.forPosition(adPosition)
                manager.listener?.onLoaded()
                (ActivityTracker.currentActivity?.get() as Activity?)?.let {
                    clear(it)
                }
                manager.cancelTimer()
            }
        }
    }

    /**
     * Duplicates are kept, so a listener added twice receives every event twice.
     */
    fun addListener(cb: RewardListener) {
        listeners.add(cb)
    }

    fun clearListeners() = listeners.clear()
    fun isEnabled() = AdLogic.shouldShowAd(adPosition, isFullscreenAd = true)

    /**
     * Gated by isEnabled, unlike load; it keeps the existing listener, timer and reward flag.
     */
    fun preload(act: Activity, source: AdTracker.Source) {
        if (isEnabled()) {
            pendingSource = source
            VideoAdManager.forPosition(adPosition).show(act, source)
        }
    }

    fun load(act: Activity, source: AdTracker.AdHandle, customLabel: String?) {
        pendingSource = source
        rewardEarned = false
        val manager = VideoAdManager.forPosition(adPosition)
        manager.apply {
            listener = managerListener
            current = null
            // RewardTimer measures elapsed load time from this stamp, so it is set before the
            // timer starts.
            timestamp = System.currentTimeMillis()
            show(act, source)

            timer?.cancel()
            timer = RewardTimer(this).apply { start() }
        }
        customLabel?.let { log(it) }
    }

    fun log(message: String) {
        AdLogic.logMessage(adPosition, message)
    }

    fun tryShow(act: FragmentActivity, customLabel: String?) {
        val manager = VideoAdManager.forPosition(adPosition)
        manager.logState()

        if (!manager.paused) {
            manager.logState()
            // Take the ready ad with the highest priority
            val best = manager.readyAds.maxByOrNull { it.priority }
            // Priority ties resolve to the first matching entry in readyAds, e.g. priorities 2, 5,
            // 5 pick the first 5.
            val shown: Boolean = if (best != null && best.canShow(act)) {
                // The ad is taken out and marked used before display, so a failed display still
                // consumes it.
                manager.readyAds.remove(best)
                manager.current = best
                best.used = true
                // Mock mode only logs and yields false, so the not-shown branch runs.
                if (DebugSettings.of(act).isMockAdEnabled()) {
                    VideoAdManager.logMessage(
                        best.adPosition,
                        "${StringDecoder.decode("", "")}${best.priority}${StringDecoder.decode("", "")}"
                    )
                    false
                } else {
                    val displayed = best.holder?.ad?.takeIf { it.isReady() }?.showIn(act) == true
                    if (displayed) {
                        best.listener.onItemClicked(best)
                    }
                    displayed
                }
            } else {
                false
            }

            // Pausing blocks later tryShow calls while paused stays true.
            if (shown) {
                manager.paused = true
                VideoAdManager.logMessage(
                    manager.adPosition,
                    "${StringDecoder.decode("", "")}${manager.current?.priority}"
                )
                manager.logState()
                manager.listener?.onRewarded()
            } else {
                // Covers no candidate, a failed canShow, mock mode, and an ad that was not ready
                // or failed to display.
                manager.cancelTimer()
                manager.cancelTimer()
                manager.listener?.onCompleted(false)
            }
        }

        // Logged on every call, including when the manager is paused.
        customLabel?.let { log(it) }
    }

    fun clear(act: Activity) {
        val manager = VideoAdManager.forPosition(adPosition)
        // Each cached ad is released before the lists are emptied; current is left untouched.
        manager.pendingAds.forEach { it.release(act) }
        manager.readyAds.forEach { it.release(act) }
        manager.pendingAds.clear()
        manager.readyAds.clear()
        manager.logState()
        log(StringDecoder.decode("", ""))
    }

    fun pause(act: Activity) {
        // Acts only on the ad in current and does nothing when there is none.
        VideoAdManager.forPosition(adPosition).current?.holder?.ad?.pause()
    }

    fun resume(act: Activity) {
        VideoAdManager.forPosition(adPosition).current?.holder?.ad?.resume()
    }

    companion object {
        fun addListener(ad: PositionedRewardAd, cb: RewardListener) = ad.addListener(cb)

        fun clearListeners(ad: PositionedRewardAd) = ad.clearListeners()
    }
}
