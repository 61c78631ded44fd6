package sticker

/** Sticker commands of the corner menu. */
object StickerUtils {
    /** Adds a copy that [make] builds of the selected sticker, a step beside it, and selects it. */
    fun <T : Sticker> copy(editor: StickerConfig<T>, make: () -> T) {
        val copy = make()
        copy.layout(editor.getContentRectF())
        editor.stickers.add(copy)
        editor.select(copy)
        editor.listener?.invoke(StickerEvent.ADDED)
    }
}
