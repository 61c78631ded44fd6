/*
 * Sets the style panel's mode to NONE when invoked, so no panel mode stays active.
 */
package textpanel

/**
 * 文字样式面板重置样式动作 - 重置面板模式
 */
class ResetStyleAction(private val fragment: TextStylePanel) : () -> Unit {
    public override fun invoke() {
        fragment.panelMode.value = TextStylePanel.PanelMode.NONE
    }
}
