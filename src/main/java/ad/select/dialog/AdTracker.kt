package ad.select.dialog

import logging.Logger

/** Records ad events (analytics go to the log). */
class AdTracker {
    /** Which reward-ad slot a function uses. */
    enum class Source { PRIMARY, SECONDARY }

    fun track(event: String) {
        Logger.getInstance().log("ad event: $event")
    }

    fun logEvent(event: String) = track(event)

    fun logShow(scene: String, key: String) = track("show $scene $key")

    fun logClose(scene: String, key: String) = track("close $scene $key")

    fun logWatchAd(scene: String, key: String) = track("watch ad $scene $key")

    fun logSubscribeClick(scene: String, key: String) = track("subscribe $scene $key")

    fun trackShow(functionId: String, placement: String) = track("show $functionId $placement")

    fun trackClose(functionId: String, placement: String) = track("close $functionId $placement")

    fun trackWatchAd(functionId: String, placement: String) = track("watch ad $functionId $placement")

    fun trackRemoveLimit(functionId: String, placement: String) = track("remove limit $functionId $placement")
}
