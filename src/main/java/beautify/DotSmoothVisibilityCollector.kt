package beautify

import app.ui.ScrollUtil
import kotlinx.coroutines.flow.FlowCollector

class DotSmoothVisibilityCollector(
  private val panel: BeautifySecondaryActionPanel,
) : FlowCollector<Int> {
  /**
   * The smooth dot shows only while its level is above zero.
   */
  override suspend fun emit(level: Int) {
    if (level > 0) ScrollUtil.show(panel.binding.dotSmooth) else ScrollUtil.hide(panel.binding.dotSmooth)
  }
}
