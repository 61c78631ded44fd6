package analytics

import logging.Logger

/** Analytics session marks of a screen (written to the log). */
object AnalyticsSession {
    fun start() = Logger.getInstance().log("session start")

    fun resume() = Logger.getInstance().log("session resume")
}
