/*
 * Applies a mode and lock pair to the style panel. The mode always goes to applyState; the color
 * bar is dimmed with its interceptor shown only when the mode is COLOR and the lock flag is true.
 */
package textpanel

import app.ui.ScrollUtil

/**
 * 文字样式状态应用器 - 应用文字样式状态
 */
class StyleStateApplier(private val fragment: TextStylePanel) {
    lateinit var value: Pair<TextStylePanel.PanelMode, Boolean>

    operator fun invoke() {
        val mode = value.first
        val locked = value.second
        fragment.applyState(mode)
        // applyState has already run when the binding is gone; only the view updates are skipped.
        val binding = fragment.binding ?: return
        val colorMode = TextStylePanel.PanelMode.COLOR
        val interceptor = binding.colorSelectBarInterceptor
        val bar = binding.colorBar
        if (mode == colorMode) {
            if (locked) {
                bar.setAlpha(0.15f)
                ScrollUtil.show(interceptor)
            } else {
                bar.setAlpha(1.0f)
                ScrollUtil.hide(interceptor)
            }
        } else {
            bar.setAlpha(1.0f)
            ScrollUtil.hide(interceptor)
        }
    }
}
