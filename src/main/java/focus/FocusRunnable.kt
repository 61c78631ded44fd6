package focus

import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.result.AiEditorResultActivity

/** Gives the modify description the focus (so its marquee runs). */
class FocusRunnable(private val activity: AiEditorResultActivity, private val kind: Int) : Runnable {
    override fun run() {
        activity.binding.tvModifyDesc.requestFocus()
    }
}
