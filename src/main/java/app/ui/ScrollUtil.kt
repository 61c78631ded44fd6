package app.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Scrolling helpers for lists; showing and hiding views. */
object ScrollUtil {
    /** Scrolls [list] so that the item at [position] shows. */
    fun scrollToItem(position: Int, list: RecyclerView) {
        if (position >= 0) list.scrollToPosition(position)
    }

    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hide(view: View) {
        view.visibility = View.GONE
    }
}
