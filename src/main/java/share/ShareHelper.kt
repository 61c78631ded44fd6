package share

import android.app.Activity
import android.content.Intent
import util.StoreLinks

/** Sharing the app: its store link and the system chooser. */
object ShareHelper {
    fun appInfo(activity: Activity): String = StoreLinks.appStoreUrl(activity)

    fun startChooser(activity: Activity, chooser: Intent) {
        StoreLinks.tryStartActivity(activity, chooser)
    }
}
