package app.iap

import logging.Logger

/** Purchase analytics of a sheet or offer: [placement] where it shows, [key] its event key (events go to the log). */
class StatsViewModel(private val placement: String, private val key: String) {
    var flowVariant = 0

    private fun report(event: String) = Logger.getInstance().log("iap stats: $event $placement $key $flowVariant")

    fun reportSubscribeClick() = report("subscribe click")

    fun reportPurchaseCancel() = report("purchase cancel")

    fun reportPurchaseSuccess(title: String) = report("purchase success $title")
}
