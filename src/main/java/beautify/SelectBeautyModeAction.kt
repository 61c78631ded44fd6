/*
 * Tells the panel's view model to make the beauty slider the active one.
 */
package beautify

import beautify.BeautifyMenuGroupController.BeautifySliderKind

class SelectBeautyModeAction(private val panel: BeautifySecondaryActionPanel) {
  operator fun invoke() {
    panel.viewModel.selectSlider(BeautifySliderKind.BEAUTY)
  }
}
