/*
 * Sets up the process once from onCreate: stores the application in AppContext, puts a crash
 * reporter in front of any earlier default handler, and registers callbacks that count live
 * activities and pass each resumed one to ActivityTracker.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.AppContext
import app.AppState
import dagger.hilt.android.HiltAndroidApp
import errors.ErrorReporter
import tracking.ActivityTracker

/** The Application: fills the process-wide holders and keeps track of the activity in front. */
@HiltAndroidApp(Application::class)
class App : Hilt_App() {

    override fun onCreate() {
        super.onCreate()
        init(this)
    }

    companion object {
        private var initialized: Application? = null

        fun init(application: Application) {
            // A repeat call with the same application returns at once, so the handler and
            // callbacks are not stacked twice.
            if (initialized === application) return
            initialized = application
            AppContext.app = application
            val previous = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler { thread, e ->
                ErrorReporter.report(e)
                // Passing the error on lets the handler installed earlier still act after the
                // report.
                previous?.uncaughtException(thread, e)
            }
            application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                // Created raises and destroyed lowers the count, so it holds activities not yet
                // destroyed.
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { AppState.liveActivityCount++ }
                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityResumed(activity: Activity) = ActivityTracker.track(activity)
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) { AppState.liveActivityCount-- }
            })
        }
    }
}
