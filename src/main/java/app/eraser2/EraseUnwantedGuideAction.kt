package app.eraser2

/** A tap on the erase-unwanted tip: the tip goes and the erase-unwanted mode is on. */
class EraseUnwantedGuideAction(private val layer: EraserMaskLayer) : () -> Unit {
    override fun invoke() {
        layer.gradientPopup?.dismiss()
        layer.viewModel.eraseUnwantedOn.value = true
    }
}
