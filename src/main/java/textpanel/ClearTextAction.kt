/*
 * Empties the owner panel's edit box in place; a null text does nothing.
 */
package textpanel

/**
 * 文字输入面板清空文本按钮动作 - 清空编辑框
 */
class ClearTextAction(private val owner: TextInputPanel) : () -> Unit {
    public override fun invoke() {
        owner.binding.editText.text?.clear()
    }
}
