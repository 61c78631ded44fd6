package app.eraser2

/** The erase dialog's end: the erased picture is a step of the history; the brush starts again. */
class EraseDialogCompleteAction(private val layer: EraserMaskLayer) : () -> Unit {
    override fun invoke() {
        val viewModel = layer.viewModel
        viewModel.getEraseState().value = null
        viewModel.getEraseController().isEnabled = true
        viewModel.resetEraser()
    }
}
