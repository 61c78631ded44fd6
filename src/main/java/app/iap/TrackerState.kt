package app.iap

import logging.Logger

/** Show/close/claim events of an offer dialog from [source] under [key] (analytics go to the log). */
class TrackerState(private val source: String, private val key: String) {
    private fun track(event: String) = Logger.getInstance().log("offer $event $source $key")

    fun trackShow() = track("show")

    fun trackClose() = track("close")

    fun trackClaim() = track("claim")
}
