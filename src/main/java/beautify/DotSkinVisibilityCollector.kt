package beautify

import app.ui.ScrollUtil
import kotlinx.coroutines.flow.FlowCollector

class DotSkinVisibilityCollector(
  private val panel: BeautifySecondaryActionPanel,
) : FlowCollector<Int> {
  /**
   * The skin dot shows only while its level is above zero.
   */
  override suspend fun emit(level: Int) {
    if (level > 0) ScrollUtil.show(panel.binding.dotSkin) else ScrollUtil.hide(panel.binding.dotSkin)
  }
}
