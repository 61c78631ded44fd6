/*
 * Makes the picture picked by the launched screen the shown result on the result screen.
 */
package results

import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.result.AiEditorResultActivity
import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/** A picture picked for the result screen becomes the shown result. */
class LauncherResultHandler(private val activity: AiEditorResultActivity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        // A result without a data URI is ignored whatever its code; one with a URI counts only
        // when the code is `RESULT_OK`.
        val uri = result.data?.data ?: return
        if (result.resultCode == Activity.RESULT_OK) activity.viewModel.mutableResultUri.value = uri
    }
}
