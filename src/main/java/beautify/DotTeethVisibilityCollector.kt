package beautify

import app.ui.ScrollUtil
import kotlinx.coroutines.flow.FlowCollector

class DotTeethVisibilityCollector(
  private val panel: BeautifySecondaryActionPanel,
) : FlowCollector<Int> {
  /**
   * The teeth dot shows only while its level is above zero.
   */
  override suspend fun emit(level: Int) {
    if (level > 0) ScrollUtil.show(panel.binding.dotTeeth) else ScrollUtil.hide(panel.binding.dotTeeth)
  }
}
