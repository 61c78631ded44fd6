/*
 * Registers two row types with the registry, each a textRow. A tag header shows its tag, and a
 * template shows its name.
 */
package template

import ai.photoeditor.retouch.enhance.photo.generator.ui.template.TemplateListActivity
import app.adapter.ItemAdapter
import app.adapter.ViewTypeRegistry

/** Registers the rows of the template grid: tag headers and templates. */
class TemplateItemAction(activity: TemplateListActivity, kind: Int) :
    (ViewTypeRegistry, ItemAdapter) -> Unit {

    override fun invoke(registry: ViewTypeRegistry, adapter: ItemAdapter) {
        registry.register(TagHeaderItem::class.java) { parent -> textRow<TagHeaderItem>(parent) { it.tag } }
        registry.register(TemplateItem::class.java) { parent -> textRow<TemplateItem>(parent) { it.name } }
    }
}
