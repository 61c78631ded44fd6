/*
 * Application-wide activity callbacks that react only to ImageSaveActivity. Each resume of that
 * screen writes a log line. When it is destroyed while finishing, this object unregisters itself
 * and stops hearing every activity. All other callbacks do nothing.
 */
package callbacks

import ai.photoeditor.retouch.enhance.photo.generator.ui.save.ImageSaveActivity
import android.app.Activity
import android.app.Application
import android.os.Bundle
import logging.Logger

/** Follows the save screen that a Studio save opens, and lets go of it when it closes. */
class SaveFlowCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityResumed(activity: Activity) {
        if (activity is ImageSaveActivity) Logger.getInstance().log("save screen shown")
    }
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) {
        // isFinishing excludes destruction for a configuration change, so a recreated save screen
        // is still followed.
        if (activity is ImageSaveActivity && activity.isFinishing) activity.application.unregisterActivityLifecycleCallbacks(this)
    }
}
