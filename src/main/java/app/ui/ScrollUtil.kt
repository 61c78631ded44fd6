package app.ui

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.RecyclerView
import util.ViewUtils

/** Scrolling helpers for screens' views and lists; showing and hiding views. */
object ScrollUtil {
    /** Pads [view] by the system bars (the screen draws under them). */
    fun fitSystemBars(view: View) = ViewUtils.applyInsets(view)

    fun mirrorForRtl(view: View) = ViewUtils.mirrorForRtl(view)

    /** Scrolls [list] so that the item at [position] shows. */
    fun scrollToItem(position: Int, list: RecyclerView) {
        if (position >= 0) list.scrollToPosition(position)
    }

    fun scrollToPosition(position: Int, list: RecyclerView) = scrollToItem(position, list)

    fun disableOverscroll(view: View) {
        view.overScrollMode = View.OVER_SCROLL_NEVER
    }

    fun show(view: View) = ViewUtils.show(view)

    fun hide(view: View) = ViewUtils.hide(view)

    /** The list inside a pager (its first RecyclerView child). */
    fun findRecyclerView(view: ViewGroup): RecyclerView? = view.children.firstNotNullOfOrNull { it as? RecyclerView }

    /** Pads a list's sides (its items may scroll under the padding). */
    fun updatePadding(list: RecyclerView, left: Int, right: Int) {
        list.clipToPadding = false
        list.updatePadding(left = left, right = right)
    }
}
