package ai.photoeditor.retouch.enhance.photo.generator.ui.removebg

import android.app.Activity
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import strings.StringDecoder
import kotlin.coroutines.Continuation

/** The reveal ended: hand the cut-out's sticker back to the screen that asked for it. */
class AnimEndFlow(
    private val activity: RemoveBgLoadingActivity,
    private val continuation: Continuation<Unit>?,
) : suspend (CoroutineScope, Any?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, state: Any?) {
        val sticker = activity.viewModel.resultState.value?.first ?: return
        activity.setResult(Activity.RESULT_OK, Intent().putExtra(StringDecoder.decode("", ""), sticker))
        activity.finish()
    }
}

/** The reveal starts: the progress runs to its end. */
class LastAnimStartFlow(
    private val activity: RemoveBgLoadingActivity,
    private val continuation: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val progress = activity.viewModel.progressSteps
        progress.advanceStep(progress.steps.size)
    }
}

/** After the offer: a purchase starts the removal again. */
class PurchaseStateAction(
    private val activity: RemoveBgLoadingActivity,
    private val continuation: Continuation<Unit>?,
) : suspend (Boolean) -> Unit {
    override suspend fun invoke(purchased: Boolean) {
        if (purchased) activity.startRemoveBg()
    }
}
