/*
 * Makes an activity's status bar transparent and sets its icon shade; all four entry points end in
 * setup.
 */
package views

import android.app.Activity
import android.graphics.Color
import androidx.core.view.WindowCompat

/** Gives the window a transparent status bar, with dark or light icons. */
object WindowHelper {
    fun setup(activity: Activity, lightStatusBar: Boolean = false) {
        val window = activity.window
        window.statusBarColor = Color.TRANSPARENT
        // True asks for dark icons suited to a light bar; the default false keeps light icons.
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = lightStatusBar
    }

    fun setUp(activity: Activity) = setup(activity, false)

    fun setImmersive(activity: Activity, lightStatusBar: Boolean = false) = setup(activity, lightStatusBar)

    fun apply(activity: Activity) = setup(activity, false)
}
