/*
 * Starts the GPU beautify preview for the bitmap at the editor's cursor. It records that bitmap's
 * size on the controller, creates the beauty helper on the render view, and launches
 * renderBeautify on the main thread with the onRendered callback.
 */
package beautify

import ai.photoeditor.retouch.enhance.photo.generator.beautylib.BeautyHelper
import ai.photoeditor.retouch.enhance.photo.generator.beautylib.view.GPUPixelView
import android.graphics.Bitmap
import config.BuildFlags as AppFlags
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.editor.OperationTask

class StartRenderCoroutine(
  private val controller: BeautifyMenuGroupController,
  private val renderView: GPUPixelView,
  private val onRendered: (Bitmap) -> Unit,
) {

  suspend fun run() {
    val message = "startRender context=${controller.activity}, originalBitmap=${
      controller
        .bitmapFlow.value
    }"
    // The message is built on every call, but it is logged only when the debug flag is set.
    if (AppFlags.debug) {
      logging.Logger.getInstance().log(message)
    }

    val bitmap: Bitmap? = OperationTask.getCurBitmapAtCursor()
    // If there is no bitmap at the cursor, or the view has no renderer, nothing is started.
    if (bitmap != null) {
      controller.bitmapWidth = bitmap.width
      controller.bitmapHeight = bitmap.height

      val renderer = renderView.renderer
      if (renderer != null) {
        val surfaceReady = renderer.surfaceCreated
        val renderWork: () -> Unit = {
          val beautyHelper: BeautyHelper = controller.beautyHelper
          beautyHelper.create(renderView, bitmap, controller.scope())
          controller.scope().launch(Dispatchers.Main) { renderBeautify(onRendered, controller) }
        }

        // Run now if the surface already exists, otherwise once it has been created.
        if (surfaceReady) {
          renderWork()
        } else {
          renderer.surfaceCreatedCallback = renderWork
        }
      }
    }
  }
}
