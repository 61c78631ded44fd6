/*
 * Registers a StartActivityForResult launcher on StudioActivity and passes each result to the
 * callback along with the backAdShowing flag recorded at launch. The flag is written to a Bundle
 * under KEY and read back from it on restore. That way the value set by launchIntent is still
 * reported when the result arrives after state restoration.
 */
package app.calronia

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import launcher.ResultLauncher
import strings.StringDecoder

class StudioResultLauncher(
    studioActivity: StudioActivity,
    key: String,
    val callback: (ActivityResult, Boolean) -> Unit
) : ResultLauncher<Intent>(studioActivity, key) {

    companion object {
        val KEY = StringDecoder.decrypt("", "")
    }

    var backAdShowing = false

    override fun createLauncher(): ActivityResultLauncher<Intent> {
        return activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> callback(result, backAdShowing) }
    }

    override fun restoreState(savedInstanceState: Bundle) {
        backAdShowing = savedInstanceState.getBoolean(KEY)
    }

    override fun saveState(): Bundle {
        return Bundle().apply { putBoolean(KEY, backAdShowing) }
    }

    fun launchIntent(intent: Intent, adShowing: Boolean) {
        // Set before launching, so the result callback receives the value for this launch.
        backAdShowing = adShowing
        launcher.launch(intent)
    }
}
