package app.media

import ad.reward.util.RewardGenerateRetouchProcess
import ad.select.dialog.newLookupTable
import ads.video.PositionedRewardAd
import ads.video.RewardHolder
import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import androidx.lifecycle.ViewModel
import app.ads2.RetouchProgress
import app.model.TemplateProcessor
import app.model.ValueStringList
import detection.ElementDetector
import graphics.BitmapUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import logging.Logger2
import storage.ImageSaver
import strings.StringDecoder
import upload.cloud.UploadItem
import util.isContentUri

class AiTemplateProgressViewModel() : ViewModel(), TemplateProcessor<Unit> {
    lateinit var source: TemplateArgs
    val progressSteps = intArrayOf(44, 74, 100)
    val sizeSpec: RetouchProgress = newLookupTable(progressSteps)
    private val progressModel = MutableStateFlow<List<RectF>?>(null)
    val progressFlow: StateFlow<List<RectF>?> = progressModel

    fun getCropRect() = cropRect ?: RectF(0f, 0f, 1f, 1f)
    var inputUri: Uri? = null
    private var cropRect: RectF? = null
    var elementBoxes: List<RectF> = emptyList()

    lateinit var processStrategy: ProcessStrategy

    override suspend fun applyOptions(options: List<Any?>): Any {
        return processStrategy.applyOptions()
    }

    var uploadJob: Job? = null

    var checkJob: Job? = null

    var uri: Uri? = null

    var selectedRect: RectF? = null

    suspend fun checkElement(bitmap: Bitmap) {
        if (!processStrategy.accepts(source.template)) {
            inputUri = source.uri
            cropRect = null
            progressModel.value = emptyList()
            return
        }
        val boxList = getElementBoxList(bitmap)
        val list: List<RectF> = boxList ?: emptyList()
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
        if (inputUri == null && list.size <= 1) {
            val firstRect = elementBoxes.firstOrNull()
            inputUri = source.uri
            cropRect = firstRect
        }
        progressModel.value = list
    }

    private suspend fun checkFormat() {
        val uri = inputUri ?: return
        val bitmap = BitmapUtils.loadBitmap(uri)
        if (bitmap != null && bitmap.hasAlpha()) {
            val path: String = "" + ""
            val outputFuture =
                ImageSaver.saveBitmap(bitmap, path, format = Bitmap.CompressFormat.JPEG)
            inputUri = outputFuture
        }
    }

    private suspend fun getElementBoxList(bitmap: Bitmap): List<RectF>? {
        return try {
            var tmpList: List<RectF> = mutableListOf<RectF>()
            withContext(Dispatchers.IO) {
                val items = ElementDetector.detect(bitmap)
                tmpList = items.map { detectionItem -> RectF(detectionItem.boundingBox) }
            }
            tmpList
        } catch (th: Exception) {
            Logger2.error(StringDecoder.decode("", ""), th)
            null
        }
    }

    override suspend fun handleResult(result: String) {
        processStrategy.handleResult(result)
    }

    override fun getName(index: Int): String {
        return processStrategy.getName()
    }

    override suspend fun requestTemplate(sunkSize: String): ValueStringList<Unit> {
        return processStrategy.requestTemplate(sunkSize)
    }
    lateinit var onProgress: RewardGenerateRetouchProcess<Unit>
    override suspend fun createUploadTask(): List<UploadItem> {
        if (source.label != null) return emptyList()
        checkFormat()
        val contentKey: String? = if (source.uri.isContentUri)
            source.uri.toString().replace(StringDecoder.decode("", ""), "")
        else null
        val scope = processStrategy.scope
        val uploadKey: String = if (contentKey.isNullOrEmpty()) {
            "$scope/${ImageSaver.keyPrefix()}_${ImageSaver.keySuffix()}"
        } else contentKey

        return listOf(UploadItem(uploadKey, inputUri!!))
    }

    override fun onCleared() {
        sizeSpec.scope.cancel()
        if (this::onProgress.isInitialized) {
            onProgress
            PositionedRewardAd.clearListeners(RewardHolder)
        }
    }

    private val eventFlow = MutableSharedFlow<Unit>()
    val events = eventFlow
}
