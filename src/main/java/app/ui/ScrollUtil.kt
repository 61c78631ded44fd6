package app.ui

import android.view.View

/** Shows and hides views. */
object ScrollUtil {
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hide(view: View) {
        view.visibility = View.GONE
    }
}
