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
        viewModel.selectTab(
            if (view == binding.fontTab) EditorMode.Tab.FONT
            else if (view == binding.styleTab) EditorMode.Tab.STYLE
            else if (view == binding.colorTab) EditorMode.Tab.COLOR
            else if (view == binding.templateTab) EditorMode.Tab.TEMPLATE
            else EditorMode.Tab.FONT
        )
    }
}
