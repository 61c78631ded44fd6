/*
 * Holds a weak reference to the last activity passed to track or onActivityResumed;
 * onActivityPaused clears it only if that same activity pauses.
 */
package tracking

import android.app.Activity
import java.lang.ref.WeakReference

/** The activity in front. */
object ActivityTracker {
    var currentActivity: WeakReference<Activity>? = null

    fun track(activity: Activity) {
        currentActivity = WeakReference(activity)
    }

    fun onActivityResumed(activity: Activity) = track(activity)

    fun onActivityPaused(activity: Activity) {
        if (currentActivity?.get() === activity) currentActivity = null
    }
}
