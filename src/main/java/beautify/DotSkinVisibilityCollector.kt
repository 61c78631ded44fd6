/*
 * Shows the skin dot when the level is positive, otherwise hides it.
 */
package beautify

import app.ui.ScrollUtil

class DotSkinVisibilityCollector(
  private val panel: BeautifySecondaryActionPanel,
) {
  suspend fun emit(level: Int) {
    if (level > 0) ScrollUtil.show(panel.binding.dotSkin) else ScrollUtil.hide(panel.binding.dotSkin)
  }
}
