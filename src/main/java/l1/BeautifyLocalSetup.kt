/*
 * Loads a media item's thumbnail as the beautify result and its full image as the skin mask. It
 * then starts focusing on any recorded faces and hands both bitmaps to the beautify view. A
 * missing URI or a failed load returns before the view is touched.
 */
package l1

import debug.DebugFlags
import image.BitmapLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.LogPrinter
import app.eraser.MediaRef
import runnables.IndexedRunnable

suspend fun BeautifyMenuGroupController.performLocalSetup(input: MediaRef?) {
    val mediaRef = input ?: return
    val thumbnail = mediaRef.thumbnailUri ?: return
    val beautifyResultBitmap = BitmapLoader.load(thumbnail) ?: return
    val msg1 = "beautifyResultBitmap width=${beautifyResultBitmap.width}, height=${beautifyResultBitmap.height}"
    if (DebugFlags.enabled) LogPrinter.print("Mjog", "c3o7ozDz", StringBuilder("[JordanLee"), msg1, "JordanLee", null)
    val fullUri = mediaRef.fullUri ?: return
    val skinMaskBitmap = BitmapLoader.load(fullUri) ?: return
    val msg2 = "skinMaskBitmap width=${skinMaskBitmap.width}, height=${skinMaskBitmap.height}"
    if (DebugFlags.enabled) LogPrinter.print("Mjog", "c3o7ozDz", StringBuilder("[JordanLee"), msg2, "JordanLee", null)
    // Missing metadata yields an empty list, so focusOnFace runs but moves nothing.
    val faces = mediaRef.metadata?.faces ?: emptyList()
    faces.forEach {
        val msg = "faceBox=${it.faceBox}, mouth=${it.mouth}, normalizedFaceBox=${it.normalizedFaceBox}"
        if (DebugFlags.enabled) LogPrinter.print("Mjog", "c3o7ozDz", StringBuilder("[JordanLee"), msg, "JordanLee", null)
    }
    // The focus coroutine is launched, not awaited, so view setup proceeds while it waits for the
    // matrix to settle.
    scope().launch(Dispatchers.Main) {
        focusOnFace(faces, beautifyResultBitmap)
    }
    beautifyView.localSetup(beautifyResultBitmap, skinMaskBitmap) {
        beautifyView.setTargetViewFillMode(0)
        setProgress(50)
        beautifyView.postOnDrawFinished {
            activity.runOnUiThread(IndexedRunnable(this, 2))
        }
    }
}
