/*
 * Registers a lifecycle listener on the application that passes on only destruction events and
 * ignores every other event. Each call to register adds one more listener, so registering twice
 * delivers each destruction twice.
 */
package ad.select.dialog

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.AppContext

/** Lets an ad helper drop what it holds of an activity when that activity is destroyed. */
object ActivityCallbacks {
    fun register(owner: Any, onDestroyed: (Activity) -> Unit) {
        AppContext.app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            // This fires for every activity the app destroys, not one chosen activity, so the
            // callback must check which activity it received.
            override fun onActivityDestroyed(activity: Activity) = onDestroyed(activity)
        })
    }
}
