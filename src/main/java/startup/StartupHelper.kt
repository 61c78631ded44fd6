package startup

import logging.Logger

/** Marks the first showing of an offer page (not a recreation); the mark goes to the log. */
class StartupHelper {
    var startedAt = 0L
        private set

    fun start() {
        startedAt = System.currentTimeMillis()
        Logger.getInstance().log("offer page started at $startedAt")
    }
}
