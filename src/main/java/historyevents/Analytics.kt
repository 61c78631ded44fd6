package historyevents

import logging.Logger

/** Analytics events of the history screen, written to the log. */
class Analytics(private val page: String, private val source: String) {
    fun logBack(name: String) = Logger.getInstance().log("$page$source back $name")

    fun logCancelDelete(name: String) = Logger.getInstance().log("$page$source cancel delete $name")
}
