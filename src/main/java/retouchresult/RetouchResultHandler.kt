/*
 * Opens a returned picture in the editor: when the started screen comes back with a picture URI
 * and RESULT_OK, the result activity opens that URI with its view model's retouch value.
 */
package retouchresult

import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.result.AiEditorResultActivity
import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/** A recreated picture opens in a new result screen. */
class RetouchResultHandler(private val activity: AiEditorResultActivity, private val kind: Int) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        // A result with no data intent or no URI is dropped here, whatever its result code.
        val uri = result.data?.data ?: return
        if (result.resultCode == Activity.RESULT_OK) activity.openEditor(uri, activity.viewModel.retouch, null)
    }
}
