package styling

import android.app.Activity
import android.graphics.Color

/** Draws a screen under a transparent status bar. */
object ActivityStyler {
    fun apply(activity: Activity) {
        activity.window.statusBarColor = Color.TRANSPARENT
    }
}
