package ai.photoeditor.retouch.enhance.photo.generator.ui.aifilter

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.adapter.BindingViewHolder
import app.ui.viewholder.PortraitTipDialog
import app.ui.viewholder.TipsPopup
import k2.TemplateItem

/** The tips popup's link: the photo tips (good and bad photos) of the AI filter. */
class TipsListener(private val activity: AIFilterGalleryActivity) : () -> Unit {
    override fun invoke() = PortraitTipDialog.show(activity.supportFragmentManager, 8, false)
}

/** The tips icon of a face template: the tips popup under it. */
class TipsCircleListener(private val activity: AIFilterGalleryActivity) : (View) -> Unit {
    override fun invoke(anchor: View) = TipsPopup(activity, null, TipsListener(activity)).show(anchor)
}

/** One page of the template banner: the template's name. */
object ItemTypeRegistrarAction : (ViewGroup) -> BindingViewHolder<*> {
    override fun invoke(parent: ViewGroup): BindingViewHolder<*> =
        object : BindingViewHolder<TemplateItem>(LayoutInflater.from(parent.context).inflate(R.layout.item_ai_filter_template, parent, false)) {
            override fun bind(position: Int, item: Any) {
                this.item = item as TemplateItem
                itemView.findViewById<TextView>(R.id.tv_template_name).text = item.name
            }
        }
}
