/*
 * Sets up the eraser's working bitmap once a source image arrives during a restore. It upscales
 * images whose two sides are both under 1080, then shrinks any result over SizeUtils.MAX_PIXELS,
 * and shows the chosen bitmap, passes it to the edit panel and saves it under a random name. With
 * no bundle, the save result goes straight to handleSaveResult. Otherwise the task's draft is
 * loaded and its history is applied, or the save result is handled if the history is empty. Last,
 * it subscribes to task updates and clears isRestoring.
 */
package app.eraser2

import android.graphics.Bitmap
import android.os.Bundle
import app.editor.OperationTask
import app.editor.UriBitmapLoader
import config.BuildFlags
import app.editor.loadDraft
import imaging.SizeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LogWriter
import storage.ImageFiles as ImageSaver
import flow.FlowCollector
import strings.StringDecoder
import kotlin.math.max

internal class EraserInitTaskContinuation(
    private val controller: EraserMenuGroupController,
    private val bundle: Bundle?,
) : suspend (Bitmap?) -> Unit {

    override suspend fun invoke(bitmap: Bitmap?) {
        bitmap ?: return
        // isRestoring is cleared at the end, so any later call returns here without doing
        // anything.
        if (!controller.isRestoring) return
        val TAG = EraserMenuGroupController.TAG

        // Upscale small images to 1080 on the longer side, then cap the total pixel count
        var width = bitmap.width
        var height = bitmap.height

        var resize = false

        // Both sides must be under 1080, so a 1200x500 image keeps its size. For 800x600 the scale
        // is 1080/800 = 1.35, which gives 1080x810.
        if (bitmap.width < 1080 && bitmap.height < 1080) {
            val vScale = 1080.0f / max(bitmap.width, bitmap.height)
            width = (bitmap.width * vScale).toInt()
            height = (bitmap.height * vScale).toInt()
            val msg = StringDecoder.decode("", "") + width + "*" + height
            if (BuildFlags.debug) {
                LogWriter.write("", "", msg, TAG, StringBuilder("[").append(TAG))
            }
            resize = true
        }

        val vArea = width * height
        val max = SizeUtils.MAX_PIXELS
        if (vArea > max) {
            // Scaling both sides by sqrt(max/area) brings the area to about the cap and keeps the
            // aspect ratio. For an area four times the cap, each side is halved.
            val sqrtScale = kotlin.math.sqrt(max / vArea.toDouble())
            width = (width * sqrtScale).toInt()
            height = (height * sqrtScale).toInt()
            val msg = StringDecoder.decode("", "") + width + "*" + height
            if (BuildFlags.debug) {
                LogWriter.write("", "", msg, TAG, StringBuilder("[").append(TAG))
            }
            resize = true
        }

        // A scaled copy is made only if one of the steps above changed the size. Otherwise the
        // original bitmap is used as it is.
        val targetBitmap = if (resize) Bitmap.createScaledBitmap(bitmap, width, height, true) else null
        val dir = ImageSaver.imageDir
        val fileName = ImageSaver.randomName()
        val mvWidth = targetBitmap
        val f = if (mvWidth != null) {
            // Only the resized branch records workSize and originalBitmap and refreshes the
            // preview.
            controller.workSize = width to height
            controller.showBitmap(mvWidth)
            controller.originalBitmap = bitmap
            controller.refreshPreview(mvWidth)
            controller.editPanel?.setPreviewBitmap(mvWidth)
            controller.editPanel?.setCompareBitmap(mvWidth)

            ImageSaver.saveBitmap(mvWidth, fileName)
        } else {
            controller.showBitmap(bitmap)
            controller.editPanel?.setPreviewBitmap(bitmap)
            controller.editPanel?.setCompareBitmap(bitmap)
            ImageSaver.saveBitmap(bitmap, fileName)
        }


        if (bundle == null) {
            controller.handleSaveResult(f)
        } else {
            val task = controller.operationTask()
            // The draft loads on the IO dispatcher, and execution resumes here when it is done.
            val restoreResult = withContext(Dispatchers.IO) {
                task.loadDraft()
            }
            val msg = "recoverResult = $restoreResult"
            val m = "TaskRestore"
            if (BuildFlags.debug) LogWriter.write("", "", msg, m, StringBuilder("[$m"))
            // A non-empty list of commands up to the cursor means restored history exists.
            if (controller.operationTask().commandsUpToCursor().isNotEmpty()) {
                // The last command in the full list counts only if it is a UriBitmapLoader;
                // otherwise lastLoader becomes null.
                controller.lastLoader = controller.operationTask().commandsUpTo(null).lastOrNull() as? UriBitmapLoader
                controller.canUndoLive.value = controller.operationTask().canUndo()
                controller.canRedoLive.value = controller.operationTask().canRedo()

                controller.scope().launch {
                    // Finished tasks need only the last loader's bitmap. Unfinished ones are
                    // replayed to rebuild the state.
                    if (controller.operationTask().allTaskCompleted()) {
                        if (controller.lastLoader != null) controller.setBitmap(controller.lastLoader!!)
                    } else {
                        controller.operationTask().replayHistory()
                    }

                }

            } else {
                controller.handleSaveResult(f)
            }
        }

        FlowCollector.collectIn(
            controller.operationTask().updatesFlow,
            controller.scope(),
            EraserSubscriptionContinuation(controller)
        )
        controller.isRestoring = false
    }


}
