// Stand-in for the IronSource ad SDK: its activity lifecycle hooks (no SDK runs here).
package com.ironsource.mediationsdk

import android.app.Activity
import logging.Logger

object IronSource {
    @JvmStatic
    fun onResume(activity: Activity) = Logger.getInstance().log("IronSource resumed with " + activity.javaClass.simpleName)

    @JvmStatic
    fun onPause(activity: Activity) = Logger.getInstance().log("IronSource paused with " + activity.javaClass.simpleName)
}
