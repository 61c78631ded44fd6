/*
 * Dialog callback that cancels and clears the view model's check job, finishes the activity of the
 * dialog given at construction (not the one passed to invoke), and reports a screen.
 */
package app.media

import dialog.NetworkErrorDialog as CommonDialog
import progress.AITemplateProgressingFragment
import strings.StringDecoder

internal class CloseResultHandler(
    private val fragment: AITemplateProgressingFragment,
    private val result: CommonDialog,
) : (CommonDialog) -> Unit {
    override fun invoke(dialog: CommonDialog) {
        fragment.viewModel().apply {
            checkJob?.cancel()
            checkJob = null
        }
        result.activity?.finish()
        fragment.tracker.trackScreen(StringDecoder.decode("", ""))
    }
}
