package iaplog

import android.content.Context
import logging.Logger

/** The billing event log: each event goes to the app's log. */
object IapEventLog {
    fun record(context: Context, event: String) = Logger.getInstance().log("iap event: $event")
}
