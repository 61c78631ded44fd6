package textpanel

import android.view.View
import android.widget.EditText

/** The text box over the keyboard: typing changes the text being edited (EditTextWatcher), its button clears it. */
class TextInputPanel(root: View, val state: EditorMode) {
    class Binding(val container: View, val editText: EditText, val clearButton: View)

    val binding = Binding(root, root.findViewById(ai.photoeditor.retouch.enhance.photo.generator.R.id.et_text), root.findViewById(ai.photoeditor.retouch.enhance.photo.generator.R.id.iv_clear))

    /** Bottom of the box in the window, measured when the keyboard first opens. */
    var anchorBottom: Int? = null

    init {
        binding.editText.addTextChangedListener(EditTextWatcher(this))
        app.template.ClickBinder.bind(binding.clearButton, ClearTextAction(this))
    }

    fun setText(text: String) = binding.editText.setText(text)
    fun setSelection(index: Int) = binding.editText.setSelection(index)
}
