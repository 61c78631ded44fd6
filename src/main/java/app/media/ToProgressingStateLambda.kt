/*
 * Shows a new progressing fragment in the AI template progress activity whenever it is invoked.
 */
package app.media

import ai.photoeditor.retouch.enhance.photo.generator.ui.template.retouch.AiTemplateProgressActivity
import kotlinx.coroutines.CoroutineScope
import progress.AITemplateProgressingFragment as ProgressingState

/**
 * Suspend lambda of AiTemplateProgressActivity.toProgressingState:
 * switches the activity to the progressing state.
 */
class ToProgressingStateLambda(private val activity: AiTemplateProgressActivity) {

    /**
     * Both scope and value are ignored, and every call builds a fresh fragment and passes it to
     * showFragment.
     */
    suspend operator fun invoke(scope: CoroutineScope, value: Boolean) = invokeSuspend()

    fun invokeSuspend() {
        val f = ProgressingState()
        activity.showFragment(f)
    }
}
