package ads.video

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import ad.select.dialog.AdLogic
import ad.select.dialog.AdTracker
import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugSettings
import common.ActivityHolder
import common.StringDecoder
import coroutine.CoroutineScopes
import flowutil.FlowCollector
import scope.AppScope

class PositionedRewardAd(val adPosition: String) {

    val listeners = ArrayList<RewardListener>()
    var pendingSource: AdTracker.Source? = null
    var rewardEarned = false
    var showing = false
    val logger = AdTracker()

    init {
        StringDecoder.decode("", "")
        VideoAdManager.forPosition(adPosition).listener = object : RewardListener {
            override fun onLoaded() = dispatch { it.onLoaded() }

            override fun onFailed() = dispatch { it.onFailed() }

            override fun onDismissed() {
                pendingSource?.let { logger.trackDismiss(it) }
                dispatch { it.onDismissed() }
            }

            override fun onClicked() = dispatch { it.onClicked() }

            override fun onRewarded() {
                rewardEarned = true
                dispatch { it.onRewarded() }
            }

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
                listeners.toList().forEach { cb ->
                    runCatching { fn(cb) }
                        .onFailure { it.printStackTrace() }
                }
            }
        }

        FlowCollector.collectIn(AppScope.instance, CoroutineScopes.stateFlow()) { ready ->
            if (ready) {
                val manager = VideoAdManager.forPosition(adPosition)
                manager.listener?.onLoaded()
                (ActivityHolder.ref?.get() as Activity?)?.let {
                    clear(it)
                }
                manager.cancelTimer()
            }
        }
    }


    fun addListener(cb: Callback) {
        listeners.add(cb)
    }

    fun clearListeners() = listeners.clear()
    fun isEnabled() = AdLogic.shouldShowAd(adPosition, isRewarded = true)

    fun preload(act: Activity, source: AdTracker.Source) {
        if (isEnabled()) {
            pendingSource = source
            VideoAdManager.forPosition(adPosition).loadAd(act, source)
        }
    }

    fun load(act: Activity, source: AdTracker.Source, customLabel: String?) {
        pendingSource = source
        val manager = VideoAdManager.forPosition(adPosition)
        manager.apply {
            current = null
            timestamp = System.currentTimeMillis()
            loadAd(act, source)

            timer?.cancel()
            timer = RewardTimer(this).apply { start() }
        }
        customLabel?.let { logMessage(it) }
    }

    fun logMessage(message: String) {
        AdLogic.logMessage(adPosition, message)
    }

    fun tryShow(act: FragmentActivity, customLabel: String?) {
        val manager = VideoAdManager.forPosition(adPosition)
        manager.logState()

        if (!manager.paused) {
            manager.logState()
            // Take the ready ad with the highest priority
            val best = manager.readyAds.maxByOrNull { it.priority }
            manager.readyAds.remove(best)
            val shown: Boolean = if (best != null && best.canShow(act)) {
                manager.current = best
                best.used = true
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

            if (shown) {
                manager.paused = true
                VideoAdManager.logMessage(
                    manager.adPosition,
                    "${StringDecoder.decode("", "")}${manager.current?.priority}"
                )
                manager.logState()
                manager.listener?.onRewarded()
            } else {
                manager.cancelTimer()
                manager.cancelTimer()
                manager.listener?.onCompleted(false)
            }
        }

        customLabel?.let { logMessage(it) }
    }

    fun clear(act: Activity) {
        val manager = VideoAdManager.forPosition(adPosition)
        manager.pendingAds.forEach { it.release(act) }
        manager.readyAds.forEach { it.release(act) }
        manager.pendingAds.clear()
        manager.readyAds.clear()
        manager.logState()
        logMessage(StringDecoder.decode("", ""))
    }

    fun pause(act: Activity) {
        VideoAdManager.forPosition(adPosition).current?.holder?.ad?.pause()
    }

    fun resume(act: Activity) {
        VideoAdManager.forPosition(adPosition).current?.holder?.ad?.resume()
    }
}
