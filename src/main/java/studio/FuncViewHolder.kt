/*
 * Shows one editing function as a list row: its name, plus an indicator when its model is
 * selected. The constructor inflates the row and binds the indicator and name views by id,
 * throwing a NullPointerException that names any missing id. It also installs an ItemClickAction,
 * which reports this holder's adapter position through onItemClick. bind later copies the name and
 * selection state from a FuncItem into those views.
 */
package studio

import app.adapter.BindingViewHolder
import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.widget.GradientTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.ui.binding.ItemLaunchLanguageBinding
import common.AppContext
import core.StringDecoder
import app.template.ClickBinder
import ad.select.dialog.ViewFinder

class FuncViewHolder(
	parent: ViewGroup,
	val onItemClick: (Int) -> Unit
) : BindingViewHolder<FuncItem>(
	LayoutInflater.from(parent.context).inflate(
		R.layout.item_edit_func,
		parent,
		false
	)
) {
	val binding: ItemLaunchLanguageBinding

	init {
		val view = this.itemView
		// The row layout's root must be a LinearLayout, or this cast throws.
		val linearLayout = view as LinearLayout

		val indicator = ViewFinder.findChildViewById(R.id.tab_indicator, view)
			?: throw NullPointerException(
				StringDecoder.decode("", "").plus(
					view.resources.getResourceName(
						R.id.tab_indicator
					)
				)
			)

		val tvName = ViewFinder.findChildViewById(R.id.tv_name, view) as GradientTextView?
			?: throw NullPointerException(
				StringDecoder.decode("", "").plus(
					view.resources.getResourceName(
						R.id.tv_name
					)
				)
			)

		// The binding is created once per holder and reused for every later bind.
		this.binding = ItemLaunchLanguageBinding(linearLayout, indicator, tvName, 0)

		ClickBinder.setOnClick(
			binding.rootLayout(),
			ItemClickAction(this)
		)
	}

	override fun bind(position: Int, item: Any?) {
		// Items passed in must be FuncItem, or a ClassCastException is thrown.
		val funcItem = item as FuncItem

		val itemModel = funcItem.model

		val tvName = binding.nameView as GradientTextView

		// nameRes must be a string resource id; it is resolved through the app-wide context rather
		// than the row's view.
		val qualifiedName =
			AppContext.context.getString(
				itemModel.nameRes
			)

		tvName.setText(qualifiedName)

		tvName.setSelected(
			itemModel.selected
		)

		// INVISIBLE keeps the indicator's space, so rows keep their size as the selection moves.
		binding.indicatorView
			.setVisibility(
				if (itemModel.selected) View.VISIBLE
				else View.INVISIBLE
			)
	}
}
