package app.media

import b.StringDecoder
import y2.CommonDialog

internal class ErrorHandler(
    private val fragment: AITemplateProgressingFragment,
) : (CommonDialog) -> Unit {
    override fun invoke(dialog: CommonDialog) {
        fragment.tracker.trackScreen(StringDecoder.decode("", ""))
    }
}
