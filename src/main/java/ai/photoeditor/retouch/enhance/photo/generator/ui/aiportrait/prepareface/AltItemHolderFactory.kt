/*
 * Creates AltItemViewHolder instances and gives each a single-click handler that sends its bound
 * item, cast to PrepareItem, and its adapter position to PrepareFaceActivity.onItemClick.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.aiportrait.prepareface

import android.view.ViewGroup
import click.onSingleClick as onClick
import viewholder.AltItemViewHolder
import viewholder.PrepareItem

class AltItemHolderFactory(
    private val activity: PrepareFaceActivity,
) : (ViewGroup) -> AltItemViewHolder {
    override fun invoke(parent: ViewGroup) = AltItemViewHolder(parent).apply {
        itemView.onClick {
            activity.onItemClick(item!! as PrepareItem, bindingAdapterPosition)
        }
    }
}
