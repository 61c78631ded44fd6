/*
 * Converts dp to pixels using the system display density; for example, 8 dp at density 2.75 gives
 * 22 px.
 */
package dimen

import android.content.res.Resources

object DimenUtils {
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
}
