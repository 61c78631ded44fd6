/*
 * Switches the view model to mode 1 with the flag set, turns off erase-unwanted, then logs a
 * tracking event.
 */
package app.eraser2

import app.text.StringDecoder

class EraseStartAction(val trialState: EraseTrialState) : () -> Unit {
    override fun invoke() {
        trialState.viewModel.changeMode(1, true)
        val viewModel = trialState.viewModel
        viewModel.eraseUnwantedOn.value = false
        viewModel.getEventTracker().track(StringDecoder.decode("", ""))
    }
}
