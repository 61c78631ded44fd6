package app.enhancer

import ai.photoeditor.retouch.enhance.photo.generator.ui.enhancer.EnhancerActivity
import android.app.Activity
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import java.util.concurrent.TimeUnit

class BackToEditContinuation (
  val uploadFilePath: String,
  val resultFilePath: String,
  val activity: EnhancerActivity) : suspend (CoroutineScope, Boolean) -> Unit {

  override suspend fun invoke(scope: CoroutineScope, withDelay: Boolean) {
    // Optionally wait a second before handing the result back.
    if (withDelay) {
      delay(TimeUnit.SECONDS.toMillis(1L))
    }

    // Return both file paths to the caller and close the enhancer.
    val result = Intent()
    result.putExtra("enhancer_upload_file_path", uploadFilePath)
    result.putExtra("enhancer_result_file_path", resultFilePath)

    activity.setResult(Activity.RESULT_OK, result)
    activity.finish()
  }
}
