/*
 * Click handler that logs with the dialog's current source, then gives the dialog and its
 * arguments a decoded source and moves it to step 2.
 */
package app.ratescore

import strings.StringDecoder

class ShowFeedbackStateAction(private val owner: RateScoreDialog): Function0<Unit> {
    override fun invoke() {
        RateScoreDialog.logEvent(owner, StringDecoder.decode("", ""))
        owner.also {
            StringDecoder.decode("", "").apply {
                it.source = this
                it.arguments?.putString(RateScoreDialog.KEY_SOURCE, this)
                it.updateState(2)
            }
        }
    }
}
