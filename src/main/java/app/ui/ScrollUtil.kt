package app.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Scrolling helpers for screens' views and lists; showing and hiding views. */
object ScrollUtil {
    /** Scrolls [list] so that the item at [position] shows. */
    fun scrollToItem(position: Int, list: RecyclerView) {
        if (position >= 0) list.scrollToPosition(position)
    }

    fun disableOverscroll(view: View) {
        view.overScrollMode = View.OVER_SCROLL_NEVER
    }

    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hide(view: View) {
        view.visibility = View.GONE
    }
}
