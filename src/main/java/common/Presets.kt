package common

/** Brush-size presets of the remove-bg editor: their values are not in this tree, so there are none. */
object Presets {
    fun list(): List<Int> = emptyList()
}
