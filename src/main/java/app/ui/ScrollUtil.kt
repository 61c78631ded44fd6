package app.ui

import android.view.View

/** Scrolling helpers for screens' views. */
object ScrollUtil {
    fun disableOverscroll(view: View) {
        view.overScrollMode = View.OVER_SCROLL_NEVER
    }
}
