package handlers

import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.result.AiEditorResultActivity

/** The leave dialog's primary button: stays on the result (the dialog closes). */
class PrimaryButtonAction(private val activity: AiEditorResultActivity, private val kind: Int) : () -> Unit {
    override fun invoke() = Unit
}
