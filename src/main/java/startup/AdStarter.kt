package startup

import android.app.Activity
import logging.Logger

/** Starts the ad work of a screen that shows ads; the rewarded ad itself is loaded by the screen's reward process. */
class AdStarter(private val activity: Activity) {
    fun start() {
        Logger.getInstance().log("ads start for ${activity.javaClass.simpleName}")
    }
}
