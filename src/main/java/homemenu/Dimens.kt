package homemenu

import app.AppContext

/** Fixed sizes of the home menu, in pixels. */
object Dimens {
    val MARGIN_24: Int
        get() = (24 * AppContext.app.resources.displayMetrics.density).toInt()
}
