package actions

import ai.photoeditor.retouch.enhance.photo.generator.ui.history.HistoryActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IAPActivity
import android.view.View
import androidx.activity.ComponentActivity
import strings.StringDecoder

/** Back button: the screen's back handling. */
class BackClick(private val activity: ComponentActivity, private val kind: Int) : (View) -> Unit {
    override fun invoke(v: View) = activity.onBackPressedDispatcher.onBackPressed()
}

/** History button: the history screen. */
class HistoryClick(private val activity: ComponentActivity, private val kind: Int) : (View) -> Unit {
    override fun invoke(v: View) = HistoryActivity.start(activity, null, null)
}

/** Credit counter: the purchase screen. */
class PointClick(private val activity: ComponentActivity, private val kind: Int) : (View) -> Unit {
    override fun invoke(v: View) = IAPActivity.startActivity(activity, false, StringDecoder.decode("", ""), false)
}

/** Confirming the credit tip: the recreate goes on. */
class ConsumeConfirmAction(private val activity: ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.result.AiEditorResultActivity, private val kind: Int) : () -> Unit {
    override fun invoke() = activity.startRecreate()
}

/** The modify panel dragged shut. */
class DragDismissAction(private val activity: ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.result.AiEditorResultActivity, private val kind: Int) : () -> Unit {
    override fun invoke() = activity.viewModel.setModifyOpen(false)
}

/** The dimmed background under the modify panel: toggles it. */
class ModifyToggleClick(private val activity: ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.result.AiEditorResultActivity, private val kind: Int) : (View) -> Unit {
    override fun invoke(v: View) = activity.toggleModify()
}

/** The leave dialog's second button: leaves the result. */
class SecondaryButtonAction(private val activity: ComponentActivity, private val kind: Int) : () -> Unit {
    override fun invoke() = activity.finish()
}
