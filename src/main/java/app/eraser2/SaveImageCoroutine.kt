package app.eraser2

import android.net.Uri
import app.dialog.EraseConfirmDialog
import app.editor.OperationTask
import app.editor.UriBitmapLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The erased picture at [uri] becomes a step of the edit history; the eraser shows it and its dialog ends. */
class SaveImageCoroutine(private val controller: EraserMenuGroupController, private val uri: Uri) {
    suspend operator fun invoke() {
        OperationTask.applyCmd(UriBitmapLoader(uri, 1), false)
        withContext(Dispatchers.Main) {
            controller.refreshPreview()
            controller.showBitmap()
            val fm = controller.activity.supportFragmentManager
            (fm.findFragmentByTag(EraserMaskLayer.ERASE_DIALOG_TAG) as? EraseConfirmDialog)?.complete()
        }
    }
}
