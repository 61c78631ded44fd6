/*
 * Shows the teeth dot when the level is positive, otherwise hides it.
 */
package beautify

import app.ui.ScrollUtil

class DotTeethVisibilityCollector(
  private val panel: BeautifySecondaryActionPanel,
) {
  suspend fun emit(level: Int) {
    if (level > 0) ScrollUtil.show(panel.binding.dotTeeth) else ScrollUtil.hide(panel.binding.dotTeeth)
  }
}
