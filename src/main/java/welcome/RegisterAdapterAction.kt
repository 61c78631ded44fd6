/*
 * Registers the two welcome item types with the view type registry, mapping animation items and
 * native ad items to holder factories that share the fragment.
 */
package welcome

import app.adapter.ItemAdapter
import app.adapter.ViewTypeRegistry

class RegisterAdapterAction(
    private val fragment: PlainWelcomeFragment,
) : (register: ViewTypeRegistry, adapter: ItemAdapter) -> Unit {
    override fun invoke(
        register: ViewTypeRegistry,
        adapter: ItemAdapter,
    ) {
        register
            .register(WelcomeAnimItem::class.java, WelcomeAnimHolderFactory(fragment))
        register.register(WelcomeNativeAdItem::class.java, NativeAdHolderFactory(fragment))
    }
}
