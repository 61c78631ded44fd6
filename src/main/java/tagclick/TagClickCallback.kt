/*
 * Builds the filter group tabs. A tap marks a code-started scroll, selects the group and scrolls
 * the filter list to it.
 */
package tagclick

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.filter.FilterPrimaryActionPanel
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import extensions.scrollToCenter
import filter.FilterPanel
import filtermodel.FilterGroup
import recycler.LazyRecyclerAdapter

/** Makes the group tabs over the filter strip: a tap scrolls the strip to the group ([tag]: tab kind). */
class TagClickCallback(private val panel: FilterPrimaryActionPanel, private val tag: Int) :
    () -> LazyRecyclerAdapter.Delegate<FilterGroup> {
    override fun invoke() = object : LazyRecyclerAdapter.Delegate<FilterGroup> {
        override fun create(parent: ViewGroup): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_filter_tag, parent, false)) {}

        // The title falls back to menu_filter when groupId has no entry in GROUP_TITLES.
        override fun bind(holder: RecyclerView.ViewHolder, item: FilterGroup) {
            (holder.itemView as TextView).setText(FilterPanel.GROUP_TITLES.getOrElse(item.groupId) { R.string.menu_filter })
            // A tab is selected when its index in selectedItems matches the selector's
            // selectedGroup.
            holder.itemView.isSelected = panel.selectedItems.indexOf(item) == panel.selector.selectedGroup
            holder.itemView.setOnClickListener {
                // Set first, so the scroll below does not move the tab selection as items pass;
                // the user's next drag clears it.
                panel.selector.setScrolling(true)
                panel.selector.selectGroup(item.groupId)
                // Scrolls to the first filter of the group; indexOfFirst gives -1 when none has
                // that groupId.
                scrollToCenter(panel.controller.filters.indexOfFirst { it.groupId == item.groupId }, panel.selector.listView)
            }
        }
    }
}
