package ad.select.dialog

import logging.Logger

/** Records ad events (analytics go to the log). */
class AdTracker {
    /** What a reward ad is watched for (its name goes to the events). */
    interface AdHandle {
        val name: String
    }

    /** Which reward-ad slot a function uses. */
    enum class Source : AdHandle { PRIMARY, SECONDARY }

    fun track(event: String) {
        Logger.getInstance().log("ad event: $event")
    }

    fun logEvent(event: String) = track(event)

    fun record(event: String) = track(event)

    fun trackDismiss(handle: AdHandle) = track("dismiss ${handle.name}")

    /** A reward session: paused while its ad shows, resumed after, released when done. */
    fun pause(handle: AdHandle) = track("pause ${handle.name}")

    fun resume(handle: AdHandle) = track("resume ${handle.name}")

    fun release(handle: AdHandle) = track("release ${handle.name}")

    fun destroy(handle: AdHandle) = track("destroy ${handle.name}")

    fun dispose(handle: AdHandle) = track("dispose ${handle.name}")

    fun logShow(scene: String, key: String) = track("show $scene $key")

    fun logClose(scene: String, key: String) = track("close $scene $key")

    fun logWatchAd(scene: String, key: String) = track("watch ad $scene $key")

    fun logSubscribeClick(scene: String, key: String) = track("subscribe $scene $key")

    fun trackShow(functionId: String, placement: String) = track("show $functionId $placement")

    fun trackClose(functionId: String, placement: String) = track("close $functionId $placement")

    fun trackWatchAd(functionId: String, placement: String) = track("watch ad $functionId $placement")

    fun trackRemoveLimit(functionId: String, placement: String) = track("remove limit $functionId $placement")
}
