/*
 * Handles template picks from the templates fragment and ignores any pick that is not made by the
 * user.
 */
package textpanel


/**
 * 文字模板选择监听器 - 处理模板选择事件
 */
class ItemSelectionListener(private val panel: TextSecondaryActionPanel) :
    TextTemplatesFragment.OnTemplateSelectListener {
    override fun onTemplateSelected(item: TextTemplate, isUser: Boolean) {
        if (isUser) {
            val s = panel.viewModel.state.value
            // With no view model state, the template is handled as a click; otherwise it is
            // applied to the sticker through updateSticker.
            if (s == null) {
                TemplateClickAction(panel, item).invoke()
            } else {
                panel.updateSticker(ApplyTemplateAction(panel, item))
            }
        }
    }
}
