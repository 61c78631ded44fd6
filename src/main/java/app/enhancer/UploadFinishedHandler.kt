/*
 * Waits three seconds, then advances the view model's progress state by one step.
 */
package app.enhancer

import kotlinx.coroutines.delay

class UploadFinishedHandler(private val viewModel: EnhancerViewModel) {
    suspend operator fun invoke() {
        delay(3000)
        viewModel.progressState().advanceStep(1)
    }
}
