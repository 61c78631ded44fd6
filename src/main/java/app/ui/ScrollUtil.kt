package app.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/** Scrolling helpers for screens' views and lists. */
object ScrollUtil {
    /** Scrolls [list] so that the item at [position] shows. */
    fun scrollToItem(position: Int, list: RecyclerView) {
        if (position >= 0) list.scrollToPosition(position)
    }

    fun scrollToPosition(position: Int, list: RecyclerView) = scrollToItem(position, list)

    /** The list inside a ViewPager2 (its only child). */
    fun findRecyclerView(pager: ViewPager2): RecyclerView? = pager.getChildAt(0) as? RecyclerView

    fun show(view: View) { view.visibility = View.VISIBLE }

    fun hide(view: View) { view.visibility = View.GONE }

    fun disableOverscroll(view: View) {
        view.overScrollMode = View.OVER_SCROLL_NEVER
    }
}
