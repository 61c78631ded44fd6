/*
 * Each invoke gives a fresh row delegate for the filter strip: rows inflate item_filter as a
 * TextView, show the filter's title and selected state, and pass taps to the panel's controller.
 */
package itemclick

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.filter.FilterPrimaryActionPanel
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import filtermodel.FilterItem
import recycler.LazyRecyclerAdapter

/** Makes the filter strip's rows: a tap chooses the filter ([tag] is the strip's item kind). */
class ItemClickCallback(private val panel: FilterPrimaryActionPanel, private val tag: Int) :
    () -> LazyRecyclerAdapter.Delegate<FilterItem> {
    override fun invoke() = object : LazyRecyclerAdapter.Delegate<FilterItem> {
        override fun create(parent: ViewGroup): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_filter, parent, false)) {}

        override fun bind(holder: RecyclerView.ViewHolder, item: FilterItem) {
            (holder.itemView as TextView).setText(item.titleRes)
            // Selection is set from the item's flag on every bind, so a recycled row never keeps
            // an earlier row's state.
            holder.itemView.isSelected = item.selected
            holder.itemView.setOnClickListener { panel.controller.select(item) }
        }
    }
}
