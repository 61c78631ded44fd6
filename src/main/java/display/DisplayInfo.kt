package display

import android.app.Activity

/** The size of the screen the activity shows on, in pixels. */
class DisplayInfo(val width: Int, val height: Int)

object DisplayInfoProvider {
    fun from(activity: Activity) = activity.resources.displayMetrics.let { DisplayInfo(it.widthPixels, it.heightPixels) }
}
