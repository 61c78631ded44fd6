/*
 * Reacts after each edit of the panel's text box: it pushes the new text into the sticker being
 * edited, if there is one, and shows the clear button only while the box holds text.
 */
package textpanel

import android.text.Editable
import android.text.TextWatcher
import app.ui.ScrollUtil

/**
 * 文字输入面板编辑框监听器 - 监听编辑文本变化
 */
class EditTextWatcher(private val owner: TextInputPanel) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        val u2 = owner.state.textPanel
        // Typing only reaches the canvas while a sticker is being edited; with no text panel or no
        // sticker, the text is left unapplied.
        if (u2 != null && u2.editSticker != null) {
            val u3 = owner.state.textPanel
            if (u3 != null) {
                u3.updateSticker(StickerTextUpdate(s))
            }
        }
        val clearButton = owner.binding.clearButton
        // Null or empty text hides the clear button, because there is nothing to clear.
        if (s == null || s.length == 0) {
            ScrollUtil.hide(clearButton)
        } else {
            ScrollUtil.show(clearButton)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
