/*
 * Maps a clicked tab view to an editor tab and selects it in the panel's view model; the Int
 * argument is ignored.
 */
package textpanel

import android.view.View

/**
 * 文字面板主面板标签点击处理器 - 处理标签点击
 */
class TabClickHandler(private val panel: TextSecondaryActionPanel) :
    (Int, View) -> Unit {
    override fun invoke(int: Int, view: View) {
        val viewModel = panel.viewModel
        val binding = panel.binding
        // Views are compared against the four tab bindings, and any other view falls back to
        // TEMPLATES, just as the templates tab does.
        viewModel.selectTab(
            if (view == binding.fontsTab) EditorMode.Tab.FONTS
            else if (view == binding.stylesTab) EditorMode.Tab.STYLES
            else if (view == binding.keyboardTab) EditorMode.Tab.KEYBOARD
            else if (view == binding.templatesTab) EditorMode.Tab.TEMPLATES
            else EditorMode.Tab.TEMPLATES
        )
    }
}
