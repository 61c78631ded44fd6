package app.eraser2

import android.view.View

/** The erase dialog's cancel: the server job stops and the eraser's buttons come back. */
class EraseDialogCancelAction(private val layer: EraserMaskLayer) : () -> Unit {
    override fun invoke() {
        val viewModel = layer.viewModel
        viewModel.getEraseSession().eraseJob?.cancel()
        viewModel.job?.cancel()
        viewModel.getEraseState().value = null
        layer.findDialogByTag(EraserMaskLayer.ERASE_DIALOG_TAG)?.dismiss()
        viewModel.getEraseController().isEnabled = true
        layer.binding.llErase.visibility = View.VISIBLE
        viewModel.eraserVisible.value = viewModel.editPanel?.paths?.isNotEmpty() == true
    }
}
