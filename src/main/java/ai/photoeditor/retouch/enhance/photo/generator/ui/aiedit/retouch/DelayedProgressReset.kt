package ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.retouch

import kotlinx.coroutines.delay

/**
 * Moves the progress to stage 1 after a delay.
 *
 * @param model The ViewModel to update the progress.
 * @see AIEditRetouchViewModel
 */
class DelayedProgressReset(
    private val model: AIEditRetouchViewModel
) {
    suspend fun run() {
        delay(3000L)
        model.progressTracker.moveTo(1)
    }
}
