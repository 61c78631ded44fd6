/*
 * Registers the view types for ColorItem rows by hand. The binding gets two builders in a fixed
 * order, the input bar at offset 0 and the hint at offset 1. HintViewTypeLink then picks one of
 * them per item.
 */
package colorpicker

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.panels.color.ColorInputBar
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.panels.color.ColorInputBarFactory
import app.adapter.ItemAdapter
import app.adapter.ViewTypeRegistry
import strings.StringDecoder

class ColorInputDelegateInstaller(private val bar: ColorInputBar) : (ViewTypeRegistry, ItemAdapter) -> Unit  {
    override fun invoke(registry: ViewTypeRegistry, adapter: ItemAdapter) {
        // Installing twice for ColorItem is refused with an exception instead of overwriting the
        // earlier view types.
        if (registry.viewTypes[ColorItem::class.java] != null) {
            throw Exception(StringDecoder.decode("", ""))
        }
        val binding = registry.Binding<ColorItem>()
        registry.bindings[ColorItem::class.java] = binding as ViewTypeRegistry.Binding<Any>
        binding.items.add(ColorInputBarFactory(bar))
        binding.items.add(ColorHintFactory)
        // HintViewTypeLink returns 1 for a null color and 0 otherwise, which matches the order the
        // two builders were added.
        binding.offsetResolver = HintViewTypeLink as (Any, Int) -> Int
        // The binding's base type takes the current counter, and each builder then takes
        // consecutive numbers. For example, if nextViewType is 5, the input bar gets 5, the hint
        // gets 6, and the counter ends at 7.
        registry.viewTypes[binding.type] = registry.nextViewType
        for (element in binding.items) {
            registry.viewHolderBuilders[registry.nextViewType++] = element
        }
    }
}
