package beautify

import app.ui.ScrollUtil
import kotlinx.coroutines.flow.FlowCollector

class DotBeautyVisibilityCollector(
  private val panel: BeautifySecondaryActionPanel,
) : FlowCollector<Int> {
  /**
   * The beauty dot shows only while its level is above zero.
   */
  override suspend fun emit(level: Int) {
    if (level > 0) ScrollUtil.show(panel.binding.dotBeauty) else ScrollUtil.hide(panel.binding.dotBeauty)
  }
}
