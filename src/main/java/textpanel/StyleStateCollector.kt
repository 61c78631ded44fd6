/*
 * Records the latest mode and loading flag in private fields and returns them as a pair, e.g.
 * (COLOR, true), the same shape StyleStateApplier takes as value.
 */
package textpanel

/**
 * 文字样式面板状态收集器 - 收集样式面板模式状态
 */
class StyleStateCollector {
    private var state: TextStylePanel.PanelMode? = null
    private var visible: Boolean = false

    operator fun invoke(
        mode: TextStylePanel.PanelMode,
        loading: Boolean
    ): Pair<TextStylePanel.PanelMode, Boolean> {
        state = mode
        visible = loading
        return Pair(mode, loading)
    }
}
