/*
 * Registers a text-row factory for TagListItem with a ViewTypeRegistry, showing each tag's name. A
 * click on a row emits that row's adapter position into the activity's scrollChannel. The emit
 * runs from a coroutine in the activity's lifecycle scope, because emit is a suspending call.
 */
package callbacks

import ai.photoeditor.retouch.enhance.photo.generator.ui.template.TemplateListActivity
import androidx.lifecycle.lifecycleScope
import app.adapter.ItemAdapter
import app.adapter.ViewTypeRegistry
import kotlinx.coroutines.launch
import template.TagListItem
import template.textRow

/** Registers the rows of the tag bar; a click scrolls the template grid to that tag. */
class TagItemAction(private val activity: TemplateListActivity, kind: Int) :
    (ViewTypeRegistry, ItemAdapter) -> Unit {

    override fun invoke(registry: ViewTypeRegistry, adapter: ItemAdapter) {
        registry.register(TagListItem::class.java) { parent ->
            textRow<TagListItem>(parent) { it.tag.name }.apply {
                itemView.setOnClickListener {
                    // The position is read at click time rather than when the row is made, so a
                    // recycled row sends the place it holds now.
                    activity.lifecycleScope.launch { activity.scrollChannel.emit(bindingAdapterPosition) }
                }
            }
        }
    }
}
