/*
 * Runs background removal for one bitmap and publishes the cut-out. startRemoveBg launches
 * removeBg under RemoveBgExceptionHandler. removeBg drives RetouchProcess, which calls back into
 * this class to build the upload, create the task and poll it. The mask and the enlarged source
 * are then built concurrently and combined into a bitmap and sticker, which are emitted on
 * resultState. sourceBitmap must be set before the upload callbacks run, and uploadedUri caches
 * the upload so that a repeat call skips it. onCleared stops progress and cleans up the uploaded
 * data.
 */
package removebg2

import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ai.filter.net.RemoveBgApi
import app.model.RetouchCallback
import app.model.RetouchProcess
import app.model.ValueStringList
import app.model.ValueUriList
import app.model.cleanupUpload
import strings.StringDecoder
import imaging.enlargeIfNeeded
import storage.ImageFiles as ImageSaver
import removebg.RemoveBgBitmapUtils
import removebg.RemoveBgResultSticker
import upload.cloud.UploadItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ads2.RetouchProgress

class RemoveBgLoadingViewModel : ViewModel(), RetouchCallback<Unit> {

    /**
     * removeBg advances this progress to step 1 a delay after upload and to step 2 once the result
     * is ready.
     */
    val progressSteps = RetouchProgress(intArrayOf(29,84,94,100))

    /**
     * The delayed progress job is cancelled by the upload's third callback and by the exception
     * handler.
     */
    var uploadJob : Job? = null

    /**
     * A non-null value makes later removeBg calls skip the upload and reuse this result.
     */
    private var uploadedUri: Uri? = null
    private var maskUri: Uri? = null
    private var enlargedUri: Uri? = null
    private var sourceBitmap: Bitmap? = null

    var pendingJob: kotlinx.coroutines.Job? = null
    var previousJob: Job? = null

    /**
     * Passing this as the callback routes tagFor, createUploadTask, createRemoveBgTask and
     * looperTask here.
     */
    private val uploadLoader = RetouchProcess(this, StringDecoder.decode("", ""), null)

    /**
     * Stays null until the first run completes successfully.
     */
    val resultState = MutableStateFlow<Pair<RemoveBgResultSticker, Bitmap>?>(null)


    /**
     * Enlarge the bitmap and save the enlarged copy
     */
    private suspend fun enlargeBitmap(sourceBitmap: Bitmap): Bitmap {
        val enlargeBitmap: Bitmap = enlargeIfNeeded(sourceBitmap)
        // Only when enlargeIfNeeded returns a different instance is the copy saved, and only then
        // is enlargedUri replaced.
        if (sourceBitmap != enlargeBitmap) {
            val enlargeUri =
                ImageSaver.saveBitmap(
                    enlargeBitmap,
                    StringBuilder().append("").append("").toString()
                )
            this@RemoveBgLoadingViewModel.enlargedUri = enlargeUri
        }
        return enlargeBitmap
    }


    /**
     * ------------------- Callback methods -------------------
     */
    override fun tagFor(index: Int): String {
        return ImageSaver.randomName()
    }

    override suspend fun onUploadResult(token: String) {
    }

    override suspend fun createUploadTask(): List<UploadItem> {
        // Relies on removeBg having set sourceBitmap first, since the !! throws otherwise.
        val uri = ImageSaver.saveScaledBitmap(
            sourceBitmap!!, StringBuilder().append("").append("").toString(), 1536
        )

        return listOf(
            UploadItem(
                "removeBg/" + ImageSaver.namePrefix() + "_" + ImageSaver.nameSuffix(),
                uri
            )
        )
    }

    override suspend fun createRemoveBgTask(
        uploadResults: List<String>
    ): String {
        // Only the first upload result is used, and an empty list throws NoSuchElementException.
        return RemoveBgApi.createTask(uploadResults.first())
    }

    override suspend fun looperTask(taskId: String): ValueStringList<Unit> {
        // A null response or null resultData throws here, and the exception reaches
        // RemoveBgExceptionHandler through startRemoveBg.
        val data = RemoveBgApi.loopQuery(taskId)?.resultData!!
        return ValueStringList(Unit, listOf(data))
    }




    /**
     * ------------------- Processing code -------------------
     */
    fun startRemoveBg(bitmap: Bitmap, onFailure: () -> Unit){
        // Any exception from removeBg goes to the handler, which cancels uploadJob and calls
        // onFailure.
        pendingJob = viewModelScope.launch(
            RemoveBgExceptionHandler(this@RemoveBgLoadingViewModel, onFailure)
        ) { removeBg(bitmap) }
    }

    /** Uploads [bitmap], polls the task, and emits the cut-out and its sticker. */
    suspend fun removeBg(bitmap: Bitmap) = coroutineScope {
            progressSteps.restart(false)
            sourceBitmap = bitmap
            // The upload runs only when no earlier call has stored a result.
            if (uploadedUri == null) {
                val result = uploadLoader.process({
                    // Move the progress on to step 2 three seconds after the upload
                    uploadJob = viewModelScope.launch {
                        delay(3_000L)
                        uploadLoader.logDebug("uploaded 3s later,progress to step 2")
                        progressSteps.advanceStep(1)
                    }
                }, null, {
                    // Cancelling here stops the delayed job from moving the progress after this
                    // point.
                    uploadJob?.cancel()
                })
                uploadedUri = result.uris.first()
            }

            // Both deferreds run in this coroutineScope, so if either throws, the other is
            // cancelled and the exception leaves removeBg.
            val maskBitmapDeferred = async {
                val uri = uploadedUri!!
                val maskBitmap = withContext(Dispatchers.IO) { changeMaskFileColor(uri) }
                    ?: throw Exception("changeMaskFileColor result is null")

                maskUri = ImageSaver.saveBitmap(maskBitmap, ImageSaver.randomName())

                maskBitmap
            }
            val enlargeBitmapDeferred = async { enlargeBitmap(bitmap) }

            val maskBitmap = maskBitmapDeferred.await()
            val enlargeBitmap = enlargeBitmapDeferred.await()

            /** Result */
            val getCutoutResultBitmap =
                RemoveBgBitmapUtils.applyMask(
                    enlargeBitmap, maskBitmap, null
                )?.second ?: throw Exception("getCutoutResultBitmap is null")

            val cutoutResult =
                RemoveBgBitmapUtils.getCutoutResultSticker(
                    maskBitmap, getCutoutResultBitmap
                )

            // The final step is reached only after both bitmaps and the cut-out exist.
            progressSteps.advanceStep(2)
            resultState.emit(Pair(cutoutResult, getCutoutResultBitmap))

    }


    /**
     * ------------------- Lifecycle methods -------------------
     */
    /**
     * Called when the view model is cleared
     */
    override fun onCleared() {
        // viewModelScope is already cancelled when onCleared runs, so the cleanup uses its own
        // MainScope on the IO dispatcher.
        progressSteps.scope.cancel()
        uploadLoader.uploadToken?.let {
            MainScope().launch(Dispatchers.IO) {
                cleanupUpload(uploadLoader, it)
            }
        }
    }

}
