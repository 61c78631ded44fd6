/*
 * Forwards a row click to the holder's onItemClick with its adapter position, unless the row's
 * function is already selected.
 */
package studio

import editfunc.ItemModel

class ItemClickAction(private val holder: FuncViewHolder) : () -> Unit {

	override fun invoke() {

		// A click can only arrive after bind has set item, or !! throws.
		val item: FuncItem = holder.item!!
		val itemModel: ItemModel = item.model

		// Clicking the already selected function does nothing
		if (!itemModel.selected) {
			val position = holder.bindingAdapterPosition
			holder.onItemClick(position)
		}
	}
}
