package app.eraser2

/** The erase button of [layer]: the server erases what the brush marked. */
class EraseClickListener(private val layer: EraserMaskLayer) : () -> Unit {
    override fun invoke() = layer.startErase(false)
}
