package tracking

import android.os.SystemClock

/** Times the launch of the app. */
object LaunchTracker {
    var startTime = 0L

    fun begin() {
        startTime = SystemClock.elapsedRealtime()
    }
}
