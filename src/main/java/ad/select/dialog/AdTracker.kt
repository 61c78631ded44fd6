package ad.select.dialog

import logging.Logger

/** Records ad events (analytics go to the log). */
class AdTracker {
    fun track(event: String) {
        Logger.getInstance().log("ad event: $event")
    }

    fun logEvent(event: String) = track(event)
}
