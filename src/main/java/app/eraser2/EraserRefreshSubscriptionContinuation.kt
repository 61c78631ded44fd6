/*
 * Updates the panel's trial count from TrialCounter on every emission and ignores the emitted
 * Boolean.
 */
package app.eraser2

import billing.TrialCounter

internal class EraserRefreshSubscriptionContinuation(
    private val panel: EraserSecondaryActionPanel,
) : suspend (Boolean) -> Unit {

    override suspend fun invoke(value: Boolean) {
        panel.setTrialNumber(TrialCounter.remainingTrials())
    }
}
