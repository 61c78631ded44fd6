package tabsync

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import extensions.scrollToCenter

/** Tells a grouped list's group of a position and the first position of a group. */
interface GroupedListCallback<G, K> {
    fun groupAt(position: Int): K
    fun onGroupSelected(item: G)
    fun groups(): List<G>
    fun positionOf(item: K): Int
}

/**
 * Keeps a tab list ([tagView]) on the group of the first item shown in [listView]. While
 * [setScrolling] is on (a scroll the code started), the tabs do not follow; the next drag clears it.
 */
class GroupedListSync<G, K>(
    private val tagView: RecyclerView,
    val listView: RecyclerView,
    private val callback: GroupedListCallback<G, K>,
) {
    private var scrolling = false

    /** Index in the groups of the tab that is selected. */
    var selectedGroup = 0
        private set

    init {
        listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) scrolling = false
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (scrolling) return
                val first = (listView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: return
                if (first >= 0) selectGroup(callback.groupAt(first))
            }
        })
    }

    fun setScrolling(scrolling: Boolean) {
        this.scrolling = scrolling
    }

    /** Selects the tab of [key] (tabs are the list's groups in the order they appear) and tells the callback. */
    fun selectGroup(key: K) {
        val keys = (0 until (listView.adapter?.itemCount ?: 0)).map { callback.groupAt(it) }.distinct()
        val index = keys.indexOf(key)
        if (index < 0 || index >= callback.groups().size || index == selectedGroup) return
        tagView.adapter?.notifyItemChanged(selectedGroup)
        selectedGroup = index
        tagView.adapter?.notifyItemChanged(index)
        scrollToCenter(index, tagView)
        callback.onGroupSelected(callback.groups()[index])
    }
}
