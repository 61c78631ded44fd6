/*
 * Callback that selects the SMOOTH slider on the panel's view model.
 */
package beautify

import beautify.BeautifyMenuGroupController.BeautifySliderKind

class SetModeDefaultAction(
    val owner: BeautifySecondaryActionPanel,
) : () -> Unit {
    override fun invoke() {
        owner.viewModel.selectSlider(BeautifySliderKind.SMOOTH)
    }
}
