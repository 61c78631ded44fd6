package save

import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.result.AiEditorResultActivity
import android.view.View

/** Save: the result goes into the gallery, then the screen marks it saved. */
class SaveClick(private val activity: AiEditorResultActivity, private val kind: Int) : (View) -> Unit {
    override fun invoke(v: View) = activity.saveImageToGallery {
        activity.viewModel.updateFlagC(true)
        activity.visibleSaveSuccessView()
    }
}
