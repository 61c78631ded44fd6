// Stands in for the in-house ad layer's ad manager (preloading an ad for a screen).
package ads

import android.app.Activity
import logging.Logger

class AdManager private constructor() {
    /** Preloads the ad of [key] for [activity]; an ad loads at once. */
    fun preload(activity: Activity, key: String) {
        Logger.getInstance().log("ad $key loaded for ${activity.javaClass.simpleName}")
    }

    companion object {
        private val instance = AdManager()

        @JvmStatic
        fun getInstance(): AdManager = instance
    }
}
