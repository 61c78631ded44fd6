/*
 * Creates ItemViewHolder instances and gives each a single-click handler that sends its bound
 * item, cast to PrepareItem, and its adapter position to PrepareFaceActivity.onItemClick.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.aiportrait.prepareface

import android.view.ViewGroup
import click.onSingleClick as onClick
import viewholder.ItemViewHolder
import viewholder.PrepareItem

class ItemHolderFactory(
    private val activity: PrepareFaceActivity,
) : (ViewGroup) -> ItemViewHolder {
    override fun invoke(parent: ViewGroup) = ItemViewHolder(parent).apply {
        itemView.onClick {
            activity.onItemClick(item!! as PrepareItem, bindingAdapterPosition)
        }
    }
}
