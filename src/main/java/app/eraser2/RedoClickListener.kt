package app.eraser2

import app.editor.OperationTask
import kotlinx.coroutines.launch

/** The redo button of [layer]: the history steps forward and the eraser shows its picture. */
class RedoClickListener(private val layer: EraserMaskLayer) : () -> Unit {
    override fun invoke() {
        OperationTask.redo()
        layer.viewModel.scope.launch { layer.viewModel.refreshPreview(); layer.viewModel.showBitmap() }
    }
}
