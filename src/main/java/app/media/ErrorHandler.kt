/*
 * Dialog callback that only reports a screen to the fragment's tracker and ignores the dialog
 * passed in.
 */
package app.media

import dialog.NetworkErrorDialog as CommonDialog
import progress.AITemplateProgressingFragment
import strings.StringDecoder

internal class ErrorHandler(
    private val fragment: AITemplateProgressingFragment,
) : (CommonDialog) -> Unit {
    override fun invoke(dialog: CommonDialog) {
        fragment.tracker.trackScreen(StringDecoder.decode("", ""))
    }
}
