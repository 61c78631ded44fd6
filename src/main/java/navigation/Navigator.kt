package navigation

import android.app.Activity
import logging.Logger
import routing.Route

/** Where a route is recorded. */
enum class Destinations { DEFAULT }

/** Records the route (tool and variant) that a screen works on; routes go to the app's log. */
object Navigator {
    fun navigate(destination: Destinations, activity: Activity, target: Route.Target) =
        Logger.getInstance().log("route $destination ${activity.javaClass.simpleName} $target")
}
