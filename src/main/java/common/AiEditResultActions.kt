package common

import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.AiEditorEditActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.result.AiEditorResultActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import android.app.Activity
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import editing.DragPanelController
import r0.DragListener

/** Back on the result screen. */
class BackPressedAction(private val activity: AiEditorResultActivity, private val kind: Int) : (OnBackPressedCallback) -> Unit {
    override fun invoke(callback: OnBackPressedCallback) {
        activity.handleBack()
    }
}

/** "Go to studio": the result opens in the studio. */
class GoStudioClick(private val activity: AiEditorResultActivity, private val kind: Int) : (View) -> Unit {
    override fun invoke(v: View) {
        val uri = activity.viewModel.resultUri.value ?: return
        StudioActivity.start(activity, uri)
    }
}

/** The modify button: opens or closes the modify panel. */
class ModifyClick(private val activity: AiEditorResultActivity, private val kind: Int) : (View) -> Unit {
    override fun invoke(v: View) = activity.toggleModify()
}

/** The photo button: the result goes back to the input screen as a picture. */
class PhotoSelectClick(private val activity: AiEditorResultActivity, private val kind: Int) : (View) -> Unit {
    override fun invoke(v: View) = AiEditorEditActivity.start(activity, activity.viewModel.resultUri.value?.toString())
}

/** Recreate button. */
class RecreateClick(private val activity: AiEditorResultActivity, private val kind: Int) : (View) -> Unit {
    override fun invoke(v: View) = activity.startRecreate()
}

/** Undo: back to the input screen. */
class UndoClick(private val activity: AiEditorResultActivity, private val kind: Int) : (View) -> Unit {
    override fun invoke(v: View) = activity.finish()
}

/** Tasks posted on views: kind 3 lays out the drag panel, kind 4 hides the "saved" mark. */
class PostedTask(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            3 -> (target as DragPanelController).panel.requestLayout()
            4 -> (target as AiEditorResultActivity).binding.llSaveSuccess.visibility = View.GONE
        }
    }
}

/** A dialog button's click: runs [action]. */
class PrimaryClick(private val action: () -> Unit, private val kind: Int) : () -> Unit {
    override fun invoke() = action()
}

/** Dragging the result's handle opens or closes the modify panel. */
class ResultDragListener(private val activity: AiEditorResultActivity) : DragListener {
    override fun onDrag(offset: Float) = Unit
    override fun onRelease() = Unit
    override fun onSettle(targetAction: Float) = activity.viewModel.setModifyOpen(targetAction < 0)
}

/** Short messages. */
object Toaster {
    fun show(activity: Activity, text: CharSequence) = Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
}
