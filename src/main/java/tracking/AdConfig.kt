package tracking

import logging.Logger

/** Analytics events of one screen, each named after [eventPrefix]; they go to the log. */
open class AdConfig(val eventPrefix: Any?, val kind: Int) {
    fun sendEvent(name: String) = Logger.getInstance().log("event $name")

    fun logEvent(name: String) = sendEvent(name)

    fun sendScreenEvent(name: String) = Logger.getInstance().log("screen $name")
}
