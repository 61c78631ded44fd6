/*
 * Shows the smooth dot when the level is positive, otherwise hides it.
 */
package beautify

import app.ui.ScrollUtil

class DotSmoothVisibilityCollector(
  private val panel: BeautifySecondaryActionPanel,
) {
  suspend fun emit(level: Int) {
    if (level > 0) ScrollUtil.show(panel.binding.dotSmooth) else ScrollUtil.hide(panel.binding.dotSmooth)
  }
}
