package app.eraser2

import android.graphics.Bitmap
import android.os.Bundle
import app.editor.OperationTask
import app.editor.UriBitmapLoader
import config.AppFlags
import decoder.StringDecoder
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LogUtils
import storage.ImageSaver
import util.FlowCollector
import util.ImageConfig
import kotlin.math.max

internal class EraserInitTaskContinuation(
    private val controller: EraserMenuGroupController,
    private val bundle: Bundle?,
) : suspend (Bitmap?) -> Unit {

    override suspend fun invoke(bitmap: Bitmap?) {
        bitmap ?: return
        if (!controller.isRestoring) return
        val TAG = EraserMenuGroupController.TAG

        // Upscale small images to 1080 on the longer side, then cap the total pixel count
        var width = bitmap.width
        var height = bitmap.height

        var resize = false

        if (bitmap.width < 1080 && bitmap.height < 1080) {
            val vScale = 1080.0f / max(bitmap.width, bitmap.height)
            width = (bitmap.width * vScale).toInt()
            height = (bitmap.height * vScale).toInt()
            val msg = StringDecoder.decode("", "") + width + "*" + height
            if (AppFlags.debugEnabled) {
                LogUtils.log("", "", androidx.datastore.preferences.protobuf.e_2.b("[", TAG), msg, TAG)
            }
            resize = true
        }

        val vArea = width * height
        val max = ImageConfig.maxPixels
        if (vArea > max) {
            val sqrtScale = kotlin.math.sqrt(max / vArea.toDouble())
            width = (width * sqrtScale).toInt()
            height = (height * sqrtScale).toInt()
            val msg = StringDecoder.decode("", "") + width + "*" + height
            if (AppFlags.debugEnabled) {
                LogUtils.log("", "", androidx.datastore.preferences.protobuf.e_2.b("[", TAG), msg, TAG)
            }
            resize = true
        }

        val targetBitmap = if (resize) Bitmap.createScaledBitmap(bitmap, width, height, true) else null
        val dir = ImageSaver.outputDir
        val fileName = com.google.android.gms.internal.ads.a_2.c("", "", StringBuilder())
        val mvWidth = targetBitmap
        val f = if (mvWidth != null) {
            controller.showBitmap(mvWidth)
            controller.originalBitmap = bitmap
            controller.refreshPreview(mvWidth)
            controller.editPanel?.setPreviewBitmap(mvWidth)
            controller.editPanel?.setCompareBitmap(mvWidth)

            ImageSaver.saveImage(mvWidth, fileName)
        } else {
            controller.showBitmap(bitmap)
            controller.editPanel?.setPreviewBitmap(bitmap)
            controller.editPanel?.setCompareBitmap(bitmap)
            ImageSaver.saveImage(bitmap, fileName)
        }


        if (bundle == null) {
            controller.handleSaveResult(f)
        } else {
            val task = controller.operationTask()
            val restoreResult = withContext(km.r0_2.b) {
                task.recover()
            }
            val msg = "recoverResult = $restoreResult"
            val m = "TaskRestore"
            if (AppFlags.debugEnabled) LogUtils.logWithThrowable("", "", StringBuilder("[$m"), msg, m, null)
            if (OperationTask.pathOf(controller.operationTask()).isNotEmpty()) {
                controller.lastLoader = ol.p_2.O(controller.operationTask().commandsUpTo(null)) as? UriBitmapLoader
                controller.canUndoLive.value = controller.operationTask().canUndo()
                controller.canRedoLive.value = controller.operationTask().canRedo()

                controller.scope().launch {
                    if (controller.operationTask().allTaskCompleted()) {
                        if (controller.lastLoader != null) controller.setBitmap(controller.lastLoader!!)
                    } else {
                        controller.operationTask().uhsAwaitInitBitmapObservable()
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
