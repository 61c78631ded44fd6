// Stand-in for the two members of the ad gate ad/select/dialog/AdLogic.kt (built by the splash part) that the onboarding calls.
package ad.select.dialog

import logging.Logger

object AdLogic {
    /** As the real gate without remote config: the "gl_enable" flag is unset, so it is disabled. */
    fun isGlDisabled(): Boolean = true

    fun logMessage(adKey: String, message: String) = Logger.getInstance().log("[$adKey] $message")
}
