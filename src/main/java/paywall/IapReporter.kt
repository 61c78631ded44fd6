package paywall

import logging.Logger

/** The analytics of the 50 % offer paywall: they go to the log. */
object IapReporter {
    fun reportShow() = Logger.getInstance().log("iap show fifty percent offer")
}
