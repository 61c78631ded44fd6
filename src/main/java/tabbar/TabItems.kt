/*
 * Builds the adapter of the history tab bar. Each row is a padded TextView with the item's title,
 * or the tab's name when the title is empty. A row is marked selected when its tab is the view
 * model's current tab. A tap pages vpContent to that tab, except in delete mode.
 */
package tabbar

import ai.photoeditor.retouch.enhance.photo.generator.ui.history.HistoryActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.history.model.HistoryViewModel
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import model.HistoryTab
import recycler.LazyRecyclerAdapter
import tabitems.TabItem

/** The history screen's tab bar: a row per tab; a tap shows that tab's page. */
object TabItems {
    fun bind(initialItem: HistoryTab?): LazyRecyclerAdapter<TabItem> = LazyRecyclerAdapter {
        object : LazyRecyclerAdapter.Delegate<TabItem> {
            override fun create(parent: ViewGroup) = object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(24, 12, 24, 12) }) {}

            override fun bind(holder: RecyclerView.ViewHolder, item: TabItem) {
                // This cast needs the row's context to be the HistoryActivity itself.
                val activity = holder.itemView.context as HistoryActivity
                (holder.itemView as TextView).text = item.title.ifEmpty { item.tab.name }
                // Selection is read only when a row binds, so rows must be rebound when the
                // current tab changes.
                holder.itemView.isSelected = activity.viewModel.currentTab.value == item.tab
                holder.itemView.tag = item.tab.name
                holder.itemView.setOnClickListener {
                    // Taps do nothing while the view state is DELETE.
                    if (activity.viewModel.viewState.value != HistoryViewModel.ViewState.DELETE) {
                        // The page index is the tab's position in activity.items.
                        activity.binding.vpContent.currentItem = activity.items.indexOf(item.tab)
                    }
                }
            }
        }
    }

    fun singleList(tab: HistoryTab): List<HistoryTab> = listOf(tab)
}
