/*
 * Tells the panel's view model to make the skin slider the active one.
 */
package beautify

import beautify.BeautifyMenuGroupController.BeautifySliderKind

class SelectSkinModeAction(private val panel: BeautifySecondaryActionPanel) {
  operator fun invoke() {
    panel.viewModel.selectSlider(BeautifySliderKind.SKIN)
  }
}
