package textpanel

import app.flow.FlowCollector

/**
 * 文字模板选择监听器 - 处理模板选择事件
 */
class ItemSelectionListener(private val panel: TextSecondaryActionPanel) :
    TextTemplatesFragment.OnTemplateSelectListener {
    override fun onTemplateSelected(item: TextTemplate, isUser: Boolean) {
        if (isUser) {
            val s = panel.viewModel.state.value
            if (s == null) {
                FlowCollector.collectOnce(panel.viewModel.state, TemplateClickAction(panel, item), EraseState(panel), 1)
            } else {
                panel.updateSticker(ApplyTemplateAction(panel, item))
            }
        }
    }
}
