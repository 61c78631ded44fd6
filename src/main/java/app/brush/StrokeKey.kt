/*
 * Identifies a stroke look by style, size and hardness; equality and hashing both use all three
 * fields.
 */
package app.brush

data class StrokeKey(
    val style: StickerItem.StickerType = StickerItem.StickerType.DEFAULT,
    var size: Int = -1,
    var hardness: Int = 50
) {
    /** The outline colour: the renderer draws [size] as the colour. */
    val color get() = size

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StrokeKey) return false

        if (style != other.style) return false
        if (size != other.size) return false
        if (hardness != other.hardness) return false

        return true
    }

    /**
     * size and hardness are mutable and feed the hash, so changing them while a key sits in a
     * hash-based collection makes it unfindable.
     */
    override fun hashCode(): Int {
        var result = style.hashCode()
        result = 31 * result + size
        result = 31 * result + hardness
        return result
    }
}
