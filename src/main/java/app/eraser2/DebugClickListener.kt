package app.eraser2

import android.content.Intent

/** The debug button of [layer] (hidden): the edit history's debug screen, as Studio's own button opens it. */
class DebugClickListener(private val layer: EraserMaskLayer) : () -> Unit {
    override fun invoke() {
        val activity = layer.viewModel.activity
        activity.startActivity(
            Intent().setClassName(activity, "ai.photoeditor.retouch.enhance.photo.generator.debug.ur.DebugUndoRedoActivity")
        )
    }
}
