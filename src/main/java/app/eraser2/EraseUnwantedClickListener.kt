package app.eraser2

/** The erase-unwanted button of [layer]: the server erases what it finds unwanted, with no stroke. */
class EraseUnwantedClickListener(private val layer: EraserMaskLayer) : () -> Unit {
    override fun invoke() = layer.startErase(true)
}
