/*
 * Binds one SettingItem into an inflated settings row and picks the row's background from its
 * place in its group, which the two predicates decide from the adapter position. The click is
 * bound once in init and reads the holder's item when the row is tapped, not when it is bound.
 */
package settings

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.adapter.BindingViewHolder
import app.settings.SettingItem
import app.template.ClickBinder

/** A settings row: icon, title and label; the first and last row of a group get the group's round corners. */
class DecoratedItemHolder(
    parent: ViewGroup,
    private val isFirst: (Int) -> Boolean,
    private val isLast: (Int) -> Boolean,
) : BindingViewHolder<SettingItem>(LayoutInflater.from(parent.context).inflate(R.layout.item_setting, parent, false)) {
    private val icon: AppCompatImageView = itemView.findViewById(R.id.iv_icon)
    private val title: AppCompatTextView = itemView.findViewById(R.id.tv_title)
    private val label: AppCompatTextView = itemView.findViewById(R.id.tv_label)

    init {
        ClickBinder.bindClick(itemView) { item?.onClick?.invoke() }
    }

    override fun bind(position: Int, item: Any) {
        item as SettingItem
        icon.setImageResource(item.iconRes)
        title.setText(item.titleRes)
        label.text = item.label
        // A null or empty label hides the label view entirely (GONE), so the row leaves no space
        // for it.
        label.visibility = if (item.label.isNullOrEmpty()) View.GONE else View.VISIBLE
        val first = isFirst(position)
        val last = isLast(position)
        // Example: a group with one row is both first and last and gets the single background. The
        // combined case is checked before first or last alone, because a row that is both would
        // otherwise match one of those branches.
        itemView.setBackgroundResource(
            when {
                first && last -> R.drawable.bg_setting_item_single
                first -> R.drawable.bg_setting_item_top
                last -> R.drawable.bg_setting_item_bottom
                else -> R.drawable.bg_setting_item_middle
            }
        )
    }
}
