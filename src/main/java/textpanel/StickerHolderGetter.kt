/*
 * Exposes the panel's holder as a function, read afresh each call.
 */
package textpanel

internal class StickerHolderGetter(
    private val owner: TextStylePanel
) : () -> StickerHolder? {

    override operator fun invoke(): StickerHolder? = owner.holder
}
