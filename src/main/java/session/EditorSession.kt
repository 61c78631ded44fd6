package session

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.preview.PicturePreviewView
import app.brush.BrushHistory
import app.removebg.cmd.RemoveBgCmdExecutor
import app.removebg.studio.RemoveBgTopPanel
import app.runner.EventLogger
import kotlinx.coroutines.CoroutineScope

/** The remove-bg editor's state: its layers and colours ([brushHistory]) and its own edit history. */
class EditorSession(val scope: CoroutineScope) {
    val brushHistory = BrushHistory()
    val removeBgCmdExecutor = RemoveBgCmdExecutor(this)
    val cmdExecutor get() = removeBgCmdExecutor
    val eventTracker = EventLogger()

    /** The view that shows the cut-outs (its rendering rect and matrix place a copied layer). */
    lateinit var canvas: PicturePreviewView

    /** The top panel over [canvas]: eyedropper, layers and brush paths. */
    var removeBgTopPanel: RemoveBgTopPanel? = null

    /** The background's own colour, kept apart from the colour list. */
    var backgroundOption: BackgroundOption? = null

    fun getBackgroundData() = brushHistory

    /** What the colour panel paints: the background or the selected cut-out. */
    enum class ChangeOption { BACKGROUND, STICKER }

    class BackgroundOption(var customColor: Int? = null)
}
