/*
 * Shows the beauty dot when the level is positive, otherwise hides it.
 */
package beautify

import app.ui.ScrollUtil

class DotBeautyVisibilityCollector(
  private val panel: BeautifySecondaryActionPanel,
) {
  suspend fun emit(level: Int) {
    if (level > 0) ScrollUtil.show(panel.binding.dotBeauty) else ScrollUtil.hide(panel.binding.dotBeauty)
  }
}
