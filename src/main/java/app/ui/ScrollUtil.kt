package app.ui

import androidx.recyclerview.widget.RecyclerView

/** Scrolling helpers for lists. */
object ScrollUtil {
    /** Scrolls [list] so that the item at [position] shows. */
    fun scrollToItem(position: Int, list: RecyclerView) {
        if (position >= 0) list.scrollToPosition(position)
    }
}
