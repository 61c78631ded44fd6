/*
 * Saves the beautified image when any of the four beauty sliders is non-zero: it writes the
 * controller's current bitmap to the image cache, applies it as an editor command, then calls
 * finishSave.
 */
package beautify

import android.graphics.Bitmap
import android.net.Uri
import storage.ImageFiles as ImageSaver
import strings.StringDecoder
import app.editor.OperationTask
import app.editor.UriBitmapLoader
import java.io.File

class BeautifySaveCoroutine(
  private val controller: BeautifyMenuGroupController,
) {
  suspend fun save() {
    // If every slider is 0, nothing changed, so finishSave runs without writing any file.
    val hasChanges = controller.beautyLevel.value != 0 ||
      controller.skinLevel.value != 0 ||
      controller.smoothLevel.value != 0 ||
      controller.teethLevel.value != 0
    if (!hasChanges) {
      controller.finishSave()
      return
    }

    val bitmap: Bitmap = controller.loadCurrentBitmap()
    val saveDirectory: File = ImageSaver.cacheDir
    val fileName = StringBuilder().append(StringDecoder.decode("VWUwdSRpAXkYciBzRWwdXw==", "627QPgQD")).toString()
    val uri: Uri = ImageSaver.saveBitmap(bitmap, "", fileName)

    val replaceWithPreview = false
    OperationTask.applyCmd(UriBitmapLoader(uri, 4), replaceWithPreview)
    controller.finishSave()
  }
}
