package policy

import functions.Action
import logging.Logger

/** Notes that a policy page was opened from the view [kind] (6 = a paywall's terms and privacy). */
class PolicyStateFactory(private val kind: Int) : Action<Boolean> {
    override fun invoke(value: Boolean) = Logger.getInstance().log("policy $kind opened $value")
}
