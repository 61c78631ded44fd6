/*
 * Passes the captured bitmap to whichever strategy the view model holds at invocation time.
 */
package app.media

import android.graphics.Bitmap

internal class RetouchSuccessContinuation(
    private val viewModel: AiTemplateProgressViewModel,
    private val bitmap: Bitmap,
) {
    suspend operator fun invoke() {
        viewModel.processStrategy.process(bitmap)
    }
}
