package app.router

import logging.Logger
import strings.StringDecoder
import config.BuildFlags as AppFlags

object DebugLogger {

    init {
        // decoded once when the logger is loaded; the values are not kept
        StringDecoder.decode("", "")
        StringDecoder.decode("", "")
        StringDecoder.decode("", "")
        StringDecoder.decode("", "")
    }

    @JvmStatic
    fun log(message: String) {
        val label = StringDecoder.decode("", "")
        if (AppFlags.debug) {
            Logger.getInstance().log(StringBuilder("[").append(label).toString() + message)
        }
    }
}
