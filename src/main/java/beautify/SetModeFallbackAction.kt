/*
 * Callback that selects the TEETH slider on the panel's view model.
 */
package beautify

import beautify.BeautifyMenuGroupController.BeautifySliderKind

class SetModeFallbackAction(
    val owner: BeautifySecondaryActionPanel,
) : () -> Unit {
    override fun invoke() {
        owner.viewModel.selectSlider(BeautifySliderKind.TEETH)
    }
}
