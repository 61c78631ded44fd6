package common

import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.AiEditorEditActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.result.AiEditorResultActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import android.animation.ValueAnimator
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.animation.doOnEnd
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

/**
 * Dragging the result's handle opens or closes the modify panel: its height follows the finger; let go,
 * it goes back to its height, or below half of it shuts (the controller's onDismiss).
 */
class ResultDragListener(private val activity: AiEditorResultActivity) : DragListener {
    override fun onDrag(offset: Float) {
        val panel = activity.dragHelper?.panel ?: return
        panel.layoutParams = panel.layoutParams.apply { height = (panel.height * (1 - offset)).toInt().coerceAtLeast(0) }
    }

    override fun onRelease() {
        val controller = activity.dragHelper ?: return
        val panel = controller.panel
        val shut = panel.height < controller.height / 2
        controller.animator?.removeAllListeners()
        controller.animator?.cancel()
        controller.animator = ValueAnimator.ofInt(panel.height, if (shut) 0 else controller.height.toInt()).apply {
            addUpdateListener { panel.layoutParams = panel.layoutParams.apply { height = it.animatedValue as Int } }
            doOnEnd {
                if (shut) {
                    panel.layoutParams = panel.layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
                    controller.onDismiss()
                }
            }
            start()
        }
    }

    override fun onSettle(targetAction: Float) = activity.viewModel.setModifyOpen(targetAction < 0)
}

/** Short messages. */
object Toaster {
    fun show(activity: Activity, text: CharSequence) = Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
}
