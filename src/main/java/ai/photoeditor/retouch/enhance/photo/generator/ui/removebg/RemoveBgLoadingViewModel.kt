/*
 * Runs the steps of a background-removal job for a TaskLooper that is built with this ViewModel as
 * its task provider: upload material comes from sourceBitmap, the uploaded inputs are submitted to
 * RemoveBgApi, and results are queried by request id. sourceBitmap must be set before
 * getUploadMaterial runs.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.removebg

import Oc.F0_2
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.ViewModel
import api.RemoveBgApi
import imaging.BitmapNormalizer
import kotlinx.coroutines.flow.MutableStateFlow
import looper.LooperResult
import looper.LooperStatus
import looper.LooperTaskProvider
import looper.TaskLooper
import progress.ProgressStepper
import storage.BitmapStorage
import storage.SaveFormat
import strings.StringDecoder
import upload.UploadMaterial

class RemoveBgLoadingViewModel :
    ViewModel(),
    LooperTaskProvider<LooperStatus> {
    private val stepSizes = ProgressStepper(intArrayOf(29, 84, 94, 100))
    private val stateHolder =
        TaskLooper<LooperStatus>(this, StringDecoder.decode("", ""), null)
    private val resultState = MutableStateFlow<Bitmap?>(null)

    var sourceUri: Uri? = null
    var cachedUri: Uri? = null
    var savedUri: Uri? = null
    var sourceBitmap: Bitmap? = null

    private var loadJob: F0_2? = null
    private var processJob: F0_2? = null

    /**
     * Normalizes the bitmap; when that yields a different bitmap, it is saved and its Uri kept in [savedUri].
     */
    suspend fun prepareBitmap(bitmap: Bitmap): Bitmap {
        val prepared = BitmapNormalizer.normalize(bitmap)
        // Bitmap equality here means the normalizer returned the same object, so nothing is saved
        // and savedUri keeps its old value.
        if (bitmap == prepared) return prepared
        savedUri = BitmapStorage.save(prepared, StringDecoder.decode("", ""), SaveFormat.STANDARD)
        return prepared
    }

    override suspend fun looperTask(requestId: String): LooperResult<LooperStatus> {
        val removeResponse = RemoveBgApi.query(requestId)
        val output = removeResponse?.photo_path
        // A null response or a null photo_path throws here; otherwise the status is COMPLETED with
        // that single path as the only output.
        return LooperResult(LooperStatus.COMPLETED, listOf(output!!))
    }

    override suspend fun submitTask(input: List<String>): String {
        val source = pc.p_2.B(input)
        return RemoveBgApi.submit(source)
    }

    override suspend fun getUploadMaterial(): List<UploadMaterial> {
        // Throws if sourceBitmap was never set.
        val input =
            BitmapStorage.save(sourceBitmap!!, StringDecoder.decode("", ""), SaveFormat.STANDARD, null, 1536)
        // Returns one material whose remote name is built as prefix/dateStamp_randomSuffix.
        return listOf(
            UploadMaterial(
                input,
                "${StringDecoder.decode("", "")}/${BitmapStorage.dateStamp()}_${BitmapStorage.randomSuffix()}"
            )
        )
    }

    /**
     * The index is ignored, so every output gets the same name and format.
     */
    override fun createOutputPair(it: Int): Pair<String, SaveFormat> {
        return Pair(StringDecoder.decode("", ""), SaveFormat.STANDARD)
    }

    override suspend fun onFinished(result: String) {
    }

    /**
     * Stops the stepper and cancels the looper so that no progress or polling outlives the
     * ViewModel.
     */
    public override fun onCleared() {
        stepSizes.stop()
        stateHolder.cancel()
    }
}
