package tracking

import android.app.Activity
import java.lang.ref.WeakReference

/** The activity in front. */
object ActivityTracker {
    var currentActivity: WeakReference<Activity>? = null

    fun track(activity: Activity) {
        currentActivity = WeakReference(activity)
    }
}
