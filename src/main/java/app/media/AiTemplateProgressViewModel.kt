/*
 * Prepares one source image for a template retouch and serves as the TemplateProcessor callback
 * for its upload and generation. checkElement runs the element detector on a bitmap, stores the
 * boxes scaled to the bitmap size in elementBoxes, and may pick inputUri and cropRect.
 * createUploadTask turns inputUri into one UploadItem. Template requests, result handling, tag
 * names and option application are handed to processStrategy. Both source and processStrategy must
 * be assigned before checkElement or any callback runs, and createUploadTask expects checkElement
 * to have set inputUri first.
 */
package app.media

import ads.video.PositionedRewardAd
import ads.video.RewardHolder
import ad.reward.util.RewardGenerateRetouchProcess
import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import androidx.lifecycle.ViewModel
import app.ads2.RetouchProgress
import app.model.RetouchCallback as TemplateProcessor
import app.model.ValueStringList
import faces.FaceDetector as ElementDetector
import app.graphics.BitmapUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import logging.Logger2
import storage.ImageFiles as ImageSaver
import strings.StringDecoder
import upload.cloud.UploadItem
import app.retouch.util.isContentUri

class AiTemplateProgressViewModel() : ViewModel(), TemplateProcessor<Unit> {
    var source: TemplateArgs? = null
    /**
     * Throws NullPointerException when source has not been assigned yet.
     */
    fun requireSource() = source!!
    val progressSteps = intArrayOf(44, 74, 100)
    // newLookupTable (ad/select/dialog/AdHelperKt) picks RetouchAdProgress when the reward ad is on; it is off here
    val sizeSpec: RetouchProgress = RetouchProgress(progressSteps)
    val progressState get() = sizeSpec
    /**
     * Stays null until checkElement runs, so collectors can tell "not checked yet" apart from an
     * empty result.
     */
    private val progressModel = MutableStateFlow<List<RectF>?>(null)
    val progressFlow: StateFlow<List<RectF>?> = progressModel

    /**
     * With no crop chosen, the whole image is used as the unit rectangle in relative coordinates.
     */
    fun getCropRect() = cropRect ?: RectF(0f, 0f, 1f, 1f)
    var inputUri: Uri? = null
    internal var cropRect: RectF? = null
    fun requireCropRect() = getCropRect()
    var elementBoxes: List<RectF> = emptyList()

    /**
     * Reading this before assignment throws UninitializedPropertyAccessException, and every
     * callback below reads it.
     */
    lateinit var processStrategy: ProcessStrategy

    override suspend fun createRemoveBgTask(uploadResults: List<String>): String {
        // The first upload result becomes the source label, which makes later createUploadTask
        // calls return no items. An empty result list leaves the label as it was.
        if (uploadResults.isNotEmpty()) requireSource().label = uploadResults[0]
        return processStrategy.applyOptions()
    }

    var uploadJob: Job? = null

    var checkJob: Job? = null

    var uri: Uri? = null

    var selectedRect: RectF? = null

    suspend fun checkElement(bitmap: Bitmap) {
        // If the strategy does not accept the template, detection is skipped: the whole source
        // image is used with no crop, and an empty box list is published.
        if (!processStrategy.accepts(requireSource().template)) {
            inputUri = requireSource().uri
            cropRect = null
            progressModel.value = emptyList()
            return
        }
        // This is null when detection threw. The list below is then empty, and elementBoxes keeps
        // whatever it held before.
        val boxList = getElementBoxList(bitmap)
        val list: List<RectF> = boxList ?: emptyList()
        // For example, a box with left = 100 on a 400-pixel-wide bitmap is stored with left =
        // 0.25.
        if (boxList != null) {
            // Boxes are kept relative to the bitmap size.
            elementBoxes = boxList.map { oldRect ->
                RectF(
                    oldRect.left / bitmap.getWidth(),
                    oldRect.top / bitmap.getHeight(),
                    oldRect.right / bitmap.getWidth(),
                    oldRect.bottom / bitmap.getHeight()
                )
            }
        }
        // A crop is chosen automatically only on the first pass and only with zero or one element.
        // Zero elements leaves cropRect null, which means the full frame. With two or more
        // elements, nothing is chosen here.
        if (inputUri == null && list.size <= 1) {
            val firstRect = elementBoxes.firstOrNull()
            inputUri = requireSource().uri
            cropRect = firstRect
        }
        // The boxes published here are in bitmap pixels, not the relative boxes kept in
        // elementBoxes.
        progressModel.value = list
    }

    /**
     * An image with an alpha channel is re-saved, and inputUri then points at the saved copy. An
     * image that cannot be decoded, or has no alpha, is left unchanged.
     */
    private suspend fun checkFormat() {
        val uri = inputUri ?: return
        val bitmap = BitmapUtils.decodeUri(uri)
        if (bitmap != null && bitmap.hasAlpha()) {
            val path: String = "" + ""
            val outputFuture =
                ImageSaver.saveBitmap(bitmap, path)
            inputUri = outputFuture
        }
    }

    /**
     * Detection runs on the IO dispatcher and each result is copied into a new RectF. Any
     * Exception is logged and turned into null rather than thrown.
     */
    private suspend fun getElementBoxList(bitmap: Bitmap): List<RectF>? {
        return try {
            var tmpList: List<RectF> = mutableListOf<RectF>()
            withContext(Dispatchers.IO) {
                val items = ElementDetector.detectFaces(bitmap)
                tmpList = items.map { detectionItem -> RectF(detectionItem) }
            }
            tmpList
        } catch (th: Exception) {
            Logger2.logException(StringDecoder.decode("", ""), th)
            null
        }
    }

    override suspend fun onUploadResult(result: String) {
        processStrategy.handleResult(result)
    }

    /**
     * The index is not used, so every index gets the strategy's single name.
     */
    override fun tagFor(index: Int): String {
        return processStrategy.getName()
    }

    override suspend fun looperTask(sunkSize: String): ValueStringList<Unit> {
        return processStrategy.requestTemplate(sunkSize)
    }
    lateinit var onProgress: RewardGenerateRetouchProcess<Unit>
    fun requireOnProgress() = onProgress
    override suspend fun createUploadTask(): List<UploadItem> {
        // A set label means an upload result already exists, so nothing is uploaded again.
        if (requireSource().label != null) return emptyList()
        checkFormat()
        // For a content URI, the key is the URI string with a decoded substring removed. If that
        // key is empty, or the URI is not content, a name is built from the strategy scope plus a
        // generated prefix and suffix.
        val contentKey: String? = if (requireSource().uri.isContentUri)
            requireSource().uri.toString().replace(StringDecoder.decode("", ""), "")
        else null
        val scope = processStrategy.scope
        val uploadKey: String = if (contentKey.isNullOrEmpty()) {
            "$scope/${ImageSaver.namePrefix()}_${ImageSaver.nameSuffix()}"
        } else contentKey

        // Throws if inputUri was never set by checkElement or checkFormat.
        return listOf(UploadItem(uploadKey, inputUri!!))
    }

    override fun onCleared() {
        // Cancels the progress scope so that its coroutines end with the ViewModel.
        sizeSpec.scope.cancel()
        // Reward ad listeners are cleared only when onProgress was assigned.
        if (this::onProgress.isInitialized) {
            onProgress
            PositionedRewardAd.clearListeners(RewardHolder.primaryAd)
        }
    }

    /**
     * This flow has no replay, so an event emitted while nothing collects is not delivered.
     */
    private val eventFlow = MutableSharedFlow<Unit>()
    val events = eventFlow
}
