/*
 * Registers ColorListViewFactory as the builder for ColorValue items and leaves view-type
 * numbering to the registry's register call, unlike ColorInputDelegateInstaller, which assigns two
 * types itself.
 */
package colorpicker

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.panels.color.ColorListView
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.panels.color.ColorListViewFactory
import app.adapter.ItemAdapter
import app.adapter.ViewTypeRegistry

class ColorListDelegateInstaller(private val view: ColorListView) : (ViewTypeRegistry, ItemAdapter) -> Unit  {
    override fun invoke(registry: ViewTypeRegistry, adapter: ItemAdapter) {
        registry.register(ColorValue::class.java, ColorListViewFactory(view))
    }
}
