package app.eraser2

import app.editor.OperationTask
import kotlinx.coroutines.launch

/** The undo button of [layer]: the history steps back and the eraser shows its picture. */
class UndoClickListener(private val layer: EraserMaskLayer) : () -> Unit {
    override fun invoke() {
        OperationTask.undo()
        layer.viewModel.scope.launch { layer.viewModel.refreshPreview(); layer.viewModel.showBitmap() }
    }
}
