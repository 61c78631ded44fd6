package routing

import android.content.Intent
import logging.Logger

/** Notes how a screen was started (its action and source), for the analytics log. */
class IntentHandler {
    fun handle(intent: Intent) = Logger.getInstance().log("intent ${intent.component?.shortClassName} ${intent.action}")
}
