package removebg2

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.removebg.RemoveBgLoadingActivity
import android.graphics.Bitmap
import dialogs.NegativeButton
import dialogs.PositiveButton
import dialogs.SimpleDialogBuilder
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Exit dialog: leave the removal. */
class ConfirmAction(private val activity: RemoveBgLoadingActivity) : () -> Unit {
    override fun invoke() = activity.finish()
}

/** Exit dialog: stay; the removal goes on. */
class CancelAction(private val activity: RemoveBgLoadingActivity) : () -> Unit {
    override fun invoke() = activity.eventTracker.log("")
}

/** Exit dialog closed either way. */
class DismissAction(private val activity: RemoveBgLoadingActivity) : () -> Unit {
    override fun invoke() = activity.eventTracker.log("")
}

/** The removal failed: stop the animation and offer to try again or leave. */
class RemoveBgCallback(private val screen: RemoveBgLoadingActivity) : () -> Unit {
    override fun invoke() {
        if (screen.isFinishing) return
        screen.pauseRemove()
        SimpleDialogBuilder().apply {
            title = screen.getString(R.string.remove_bg_failed_title)
            message = screen.getString(R.string.remove_bg_failed_message)
            positive = PositiveButton { screen.startRemoveBg() }
            negative = NegativeButton { screen.finish() }
        }.show(screen.supportFragmentManager, screen.loadingDialogTag)
    }
}

/** Uploads [bitmap], polls its task and builds the cut-out (in the activity's job). */
class StartRemoveBgTask(
    private val viewModel: RemoveBgLoadingViewModel,
    private val bitmap: Bitmap,
    private val continuation: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.removeBg(bitmap)
}
