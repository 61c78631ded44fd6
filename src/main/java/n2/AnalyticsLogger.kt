package n2

import logging.Logger

/** Analytics of one screen: events go to the log under the screen's [name]. */
class AnalyticsLogger(private val name: String) {
    fun logClick(index: Int) = Logger.getInstance().log("$name click $index")

    fun logEvent(index: Int) = Logger.getInstance().log("$name show $index")
}
