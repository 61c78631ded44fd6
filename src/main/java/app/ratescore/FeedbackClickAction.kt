/*
 * Click handler that logs an event for its owning dialog, then opens the feedback screen.
 */
package app.ratescore

import strings.StringDecoder

class FeedbackClickAction(private val owner: RateScoreDialog): Function0<Unit> {
    override fun invoke() {
        RateScoreDialog.logEvent(owner, StringDecoder.decode("", ""))
        RateScoreDialog.openFeedback(owner)
    }
}
