/*
 * Creates one row holder per call by inflating item_studio_menu. Each holder keeps its icon and
 * title views and shows its panel's icon, title and selection state. A tap finds the panel's index
 * in the activity's panel list and asks the activity to select it with notify set, unless the
 * panel is already selected.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.adapter.BindingViewHolder
import editor.MenuItem

/** Makes the rows of Studio's menu: a tap selects the row's panel. */
class MenuItemViewBinder(private val activity: StudioActivity) : (ViewGroup) -> BindingViewHolder<MenuItem> {
    override fun invoke(parent: ViewGroup): BindingViewHolder<MenuItem> = Holder(parent)

    private inner class Holder(parent: ViewGroup) : BindingViewHolder<MenuItem>(
        LayoutInflater.from(parent.context).inflate(R.layout.item_studio_menu, parent, false)
    ) {
        private val icon: ImageView = itemView.findViewById(R.id.iv_icon)
        private val name: TextView = itemView.findViewById(R.id.tv_name)

        init {
            itemView.setOnClickListener {
                val panel = item?.panel ?: return@setOnClickListener
                if (!panel.isSelected) activity.selectPanel(activity.panels.indexOf(panel), notify = true)
            }
        }

        override fun bind(position: Int, item: Any) {
            val panel = (item as MenuItem).panel
            icon.setImageResource(panel.iconRes)
            name.setText(panel.titleRes)
            // The row reads the panel's selected flag only when it is bound, so a change of
            // selection shows only after the row is bound again.
            itemView.isSelected = panel.isSelected
        }
    }
}
