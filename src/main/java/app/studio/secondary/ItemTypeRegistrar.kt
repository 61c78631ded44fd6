/*
 * Maps StudioOption items to OptionViewHolderFactory in the given registry, so ItemAdapter can
 * build view holders for them.
 */
package app.studio.secondary

import app.adapter.ItemAdapter
import app.adapter.ViewTypeRegistry

internal object ItemTypeRegistrar : (ViewTypeRegistry, ItemAdapter) -> Unit {
    override fun invoke(registry: ViewTypeRegistry, adapter: ItemAdapter) {
        registry.register(
            StudioOption::class.java,
            OptionViewHolderFactory
        )
    }
}
