package progress

import ai.photoeditor.retouch.enhance.photo.generator.ui.template.retouch.AiTemplateProgressActivity
import androidx.fragment.app.Fragment

/** A page shown in the bottom bar of the template progress screen. */
abstract class ProgressPage : Fragment() {
    fun viewModel() = (requireActivity() as AiTemplateProgressActivity).viewModel
}
