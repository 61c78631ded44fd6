package ai.photoeditor.retouch.enhance.photo.generator.debug

import android.app.Activity
import config.BuildFlags
import logging.Logger

/** Debug hook run before an ad order is built: in debug builds it logs which screen asks. */
object DebugAdConfig {
    fun prepare(activity: Activity) {
        if (BuildFlags.debug) Logger.getInstance().log("ad order for " + activity.javaClass.simpleName)
    }
}
