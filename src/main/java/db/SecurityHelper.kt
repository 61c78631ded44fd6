package db

import android.app.Activity
import logging.Logger

/** Sets up a screen's security component after its signature check; this build has none to start. */
object SecurityHelper {
    fun init(activity: Activity) {
        Logger.getInstance().log("security setup for ${activity.javaClass.simpleName}")
    }
}
