/*
 * Stops the decor fitting system windows, makes both bar colours transparent and sets both bars'
 * icon appearance from one flag; the Window extension forwards to it.
 */
package ui

import android.graphics.Color
import android.view.Window
import androidx.core.view.WindowCompat

/** Draws the screen under transparent system bars; [lightBars] picks dark bar icons. */
object WindowHelper {
    fun applyEdgeToEdge(window: Window, lightBars: Boolean) {
        // Without this, content stops at the bars and the transparent colours show nothing
        // beneath.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        WindowCompat.getInsetsController(window, window.decorView).apply {
            // True asks for dark icons over light content; false keeps light icons.
            isAppearanceLightStatusBars = lightBars
            isAppearanceLightNavigationBars = lightBars
        }
    }
}

fun Window.applySystemBarStyle(lightBars: Boolean) = WindowHelper.applyEdgeToEdge(this, lightBars)
