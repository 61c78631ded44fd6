/*
 * Supplies a progress controller with template data, output paths, export and save calls, and
 * turns regions found in a bitmap into mask lists published through state flows.
 * buildImageRequests builds copy requests for the source image and, when the template state has a
 * result uri, for the result image, skipping any already cached. processMask runs detection off
 * the main thread, stores normalized masks for process 1 or 2, may set the source or result uri
 * with a crop derived from those masks, and then publishes the raw regions. repository and
 * templateState are lateinit and must be assigned before any of these methods run.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.template.retouch

import J.ProgressEvent
import J.ProgressListener
import J.TemplateResult
import K.ImageRequest
import Lc.o_2
import N1.TemplateRepository
import N1.TemplateState
import O1.isContentUri
import O1.toFileName
import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import androidx.lifecycle.ViewModel
import k.ProgressController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import pc.p_2
import r.ProgressStyle
import r.Timestamp

class AiTemplateProgressViewModel : ViewModel(), ProgressListener<ProgressEvent> {

    lateinit var repository: TemplateRepository
    lateinit var templateState: TemplateState

    var sourceUri: Uri? = null
    var cropRect: RectF? = null
    var resultUri: Uri? = null
    var resultRect: RectF? = null
    var pendingUri: Uri? = null

    lateinit var progressController: ProgressController<ProgressEvent>
    var taskJob: Job? = null
    var retryJob: Job? = null
    var initialRect: RectF? = null
    var maskRect: RectF? = null

    val progressSteps = intArrayOf(44, 74, 100)

    private val mutableResult = MutableStateFlow<List<RectF>?>(null)
    val result = mutableResult
    private val mutableSecondResult = MutableStateFlow<List<RectF>?>(null)
    val secondResult = mutableSecondResult

    var firstMasks: List<RectF> = emptyList()
    var secondMasks: List<RectF> = emptyList()

    private val eventChannel = MutableSharedFlow<ProgressEvent>()
    val events = eventChannel

    private val commandChannel = MutableSharedFlow<ProgressEvent>()

    /**
     * Falls back to the full unit rectangle, the same normalized space processMask uses for masks.
     */
    val cropRectOrDefault get() = cropRect ?: RectF(0f, 0f, 1f, 1f)

    /**
     * Reads the lateinit templateState, so it throws if that state has not been assigned yet.
     */
    val hasResultUri get() = templateState.resultUri != null

    override suspend fun fetchTemplate(template: String): TemplateResult<ProgressEvent> {
        return repository.fetch(template)
    }

    /**
     * Style types 0 and 1 get a prefix placed before the output directory and PREFIXED; every
     * other type gets the bare directory and DEFAULT.
     */
    override fun buildOutputPath(process: Int): Pair<String, ProgressStyle> {
        val outputDir = repository.outputDir()
        return when (templateState.style.type) {
            0, 1 -> {
                o_2.e("", "") + outputDir to ProgressStyle.PREFIXED
            }
            else -> {
                outputDir to ProgressStyle.DEFAULT
            }
        }
    }

    override suspend fun exportFiles(renders: List<String>): String? {
        return repository.export()
    }

    override suspend fun buildImageRequests(): List<ImageRequest> {
        val imageRequests = mutableListOf<ImageRequest>()
        // The source request is added only when no cached path exists, and sourceUri must already
        // be set here or the non-null assertion throws.
        if (templateState.cachedPath == null) {
            // A uri that is not a content uri yields no name, which leads to the
            // timestamp-and-random-key name below.
            val name = if (templateState.uri.isContentUri) templateState.uri.toFileName() else null
            val outputDir = repository.workDir
            // Fall back to a generated name when the uri gives none
            val outputPath = if (name.isNullOrEmpty()) {
                "$outputDir/${Timestamp.currentTimeString()}_${Timestamp.randomKey()}"
            } else {
                "$outputDir/$name"
            }
            imageRequests.add(ImageRequest(source = sourceUri!!, name = outputPath))
        }

        // The result request is added only when a result uri exists and no cached result path
        // does.
        if (hasResultUri && templateState.cachedResultPath == null) {
            val uri = templateState.resultUri
                ?: return imageRequests
            // Reuses an already set resultUri as the source; otherwise it adopts the template's
            // uri and stores it, so processMask's resultUri == null check later sees it as set.
            val source = resultUri ?: uri.also { resultUri = it }
            val name = if (uri.isContentUri) uri.toFileName() else null
            val outputDir = repository.workDir
            val outputPath = if (name.isNullOrEmpty()) {
                "$outputDir/${Timestamp.currentTimeString()}_${Timestamp.randomKey()}"
            } else {
                "$outputDir/$name"
            }
            imageRequests.add(ImageRequest(source = source, name = outputPath))
        }
        return imageRequests
    }

    /**
     * Guarded because the lateinit controller may never have been assigned; the current task is
     * cancelled before the controller is cleared.
     */
    override fun release() {
        if (::progressController.isInitialized) {
            progressController.currentTask().cancel()
            progressController.clear()
        }
    }

    /**
     * Process 2 targets the second masks and secondResult; any other value targets the first masks
     * and result.
     */
    suspend fun processMask(bitmap: Bitmap, process: Int) {
        // For an invalid style, detection is skipped: the source is set to the template uri with
        // no crop and an empty list is published.
        if (!repository.isValid(templateState.style)) {
            setSource(templateState.uri, null)
            if (process == 2) {
                mutableSecondResult.value = emptyList()
            } else {
                mutableResult.value = emptyList()
            }
            return
        }
        val originRegions = detectRegions(bitmap)
        val regions = ArrayList<RectF>()
        val regions2 = ArrayList<RectF>()
        // A null value means detection failed, and the stored masks keep their earlier values.
        if (originRegions != null) {
            // Normalize the detected rects to fractions of the bitmap size
            for (r in originRegions) {
                // For example, left 200 on an 800 pixel wide bitmap becomes 0.25.
                val left = r.left / bitmap.width
                val top = r.top / bitmap.height
                val right = r.right / bitmap.width
                val bottom = r.bottom / bitmap.height
                regions2.add(RectF(left, top, right, bottom))
            }
            // With no regions, a single full-frame rect is stored so the mask list is never empty.
            if (regions2.isEmpty()) {
                regions.add(RectF(0f, 0f, 1f, 1f))
            } else {
                regions.addAll(regions2)
            }
            if (process == 2) {
                secondMasks = regions
            } else {
                firstMasks = regions
            }
        }
        val result = originRegions ?: ArrayList()
        // && binds tighter than ||, so this holds for at most one region, or when a result uri
        // exists and skipFaceFail is false.
        if (result.size <= 1 || hasResultUri && !templateState.skipFaceFail) {
            if (sourceUri == null && process == 1) {
                val crop = p_2.C(firstMasks)
                setSource(templateState.uri, crop)
            } else if (resultUri == null && process == 2) {
                val resultUri = templateState.resultUri!!
                val crop = p_2.C(secondMasks)
                setResult(resultUri, crop)
            }
        }
        // Publishes the raw pixel regions, not the normalized masks, or an empty list if detection
        // failed.
        if (process == 2) {
            mutableSecondResult.value = result
        } else {
            mutableResult.value = result
        }
    }

    /**
     * Any exception from detection is logged and turned into null, which processMask treats as a
     * failed detection.
     */
    private suspend fun detectRegions(bitmap: Bitmap): List<RectF>? {
        try {
            return withContext(Dispatchers.IO) {
                RegionDetector.detect(bitmap)
            }
        } catch (e: Exception) {
            o_2.j(o_2.e("", ""), e)
            return null
        }
    }

    fun setSource(uri: Uri, crop: RectF?) {
        this.sourceUri = uri
        this.cropRect = crop
    }

    fun setResult(uri: Uri, crop: RectF?) {
        this.resultUri = uri
        this.resultRect = crop
    }

    override suspend fun persistTemplate(meta: String) {
        repository.save(meta)
    }
}
