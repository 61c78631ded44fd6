package template

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import app.adapter.BindingViewHolder

/** A tag of the template list with the templates filed under it. */
class TagListItem(val tag: Tag, val templates: List<TemplateItem>) {
    class Tag(val name: String)
}

/** The header row of a tag in the template grid. */
class TagHeaderItem(val tag: String)

/** A template of the grid; [primaryTag] is its own tag, [fallbackTag] the tag it is listed under. */
class TemplateItem(val name: String, val primaryTag: String?, val fallbackTag: String?)

/** A row that shows one text of its item. */
@Suppress("UNCHECKED_CAST")
fun <T> textRow(parent: ViewGroup, text: (T) -> String): BindingViewHolder<T> =
    object : BindingViewHolder<T>(LayoutInflater.from(parent.context).inflate(R.layout.item_template_text, parent, false)) {
        override fun bind(position: Int, item: Any) {
            (itemView as TextView).text = text(item as T)
        }
    }
