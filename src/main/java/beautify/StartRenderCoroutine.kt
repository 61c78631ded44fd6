package beautify

import app.eraser.RenderCallback
import ai.photoeditor.retouch.enhance.photo.generator.beautylib.BeautyHelper
import ai.photoeditor.retouch.enhance.photo.generator.beautylib.view.GPUPixelView
import android.graphics.Bitmap
import dn.AppFlags
import km.r0_2
import kotlinx.coroutines.launch
import app.editor.OperationTask

class StartRenderCoroutine(
  private val controller: BeautifyMenuGroupController,
  private val renderView: GPUPixelView,
  private val onRendered: RenderCallback,
) {

  suspend fun run() {
    val message = "startRender context=${controller.editor()}, originalBitmap=${
      controller.editor().viewModel()
        .originalBitmap.value
    }"
    if (AppFlags.isDebug) {
      androidx.datastore.preferences.protobuf.h_2.g("ETog", "P7LkBEWm", StringBuilder("[devTest"), message, "devTest")
    }

    // Nothing renders if no bitmap is at the cursor or the view has no renderer.
    val bitmap: Bitmap? = OperationTask.getCurBitmapAtCursor()
    if (bitmap != null) {
      // The controller gets the current bitmap's size before rendering starts.
      controller.bitmapWidth = bitmap.width
      controller.bitmapHeight = bitmap.height

      val renderer = renderView.getRenderer()
      if (renderer != null) {
        val surfaceReady = renderer.surfaceCreated
        // Helper creation and the render launch are deferred together, so both run only once the
        // surface exists.
        val renderWork: () -> Unit = {
          val beautyHelper: BeautyHelper = controller.beautyHelper
          beautyHelper.create(renderView, bitmap, controller.scope())
          controller.scope().launch(r0_2.b) { renderBeautify(onRendered, controller) }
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
