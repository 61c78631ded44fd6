/*
 * Holds a tab in value and passes it to the panel's updateTabSelection on invoke; value must be
 * set first.
 */
package textpanel

/**
 * 文字面板操作动作收集器 - 更新标签选择状态
 */
class PanelActionCollector(private val panel: TextSecondaryActionPanel) {
    lateinit var value: EditorMode.Tab

    operator fun invoke() {
        panel.updateTabSelection(value)
    }
}
