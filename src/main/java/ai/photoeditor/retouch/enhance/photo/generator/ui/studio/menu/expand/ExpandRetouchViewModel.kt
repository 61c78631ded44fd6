/*
 * Runs an image-expand job. It supplies the TaskHost hooks (pairFor, buildInputs, requestImage,
 * looperTask, save), which a lazily built TaskRunner calls during execute. generate starts that
 * run, builds the final result on the IO dispatcher through ExpandCompositeBlock and emits it on
 * countFlow. Progress and the source image are seeded from SavedStateHandle, and every ticker
 * value is copied into savedCount. Missing inputs and uncaught failures all end in reset.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.expand

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ExpandApi
import storage.ImageFiles as FileNames
import config.UploadTarget as ResultKind
import editor.ExpandCompositeBlock
import retouch.ExpandTask as ExpandImageInfo
import editor.ExpandResetBlock
import ai.photoeditor.retouch.enhance.photo.generator.ui.history.model.HistoryRecords as HistoryStore
import model.HistoryTab as HistoryType
import upload.cloud.UploadItem as InputImage
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import progress.ProgressTicker
import result.ExpandResult
import task.ExpandTaskType
import task.TaskHost
import task.LoopResult as TaskResult
import task.HostTaskRunner as TaskRunner
import strings.StringDecoder

class ExpandRetouchViewModel(val savedState: SavedStateHandle) : ViewModel(),
    TaskHost<ExpandTaskType> {
    companion object {
        @JvmField
        val TAG = StringDecoder.decode("", "")

        @JvmField
        val TASK_KEY = StringDecoder.decode("", "")

        /**
         * Adds "_" plus the suffix only when the suffix is non-null and non-empty, so null and ""
         * both give the bare decoded base, while "a" gives the base followed by "_a".
         */
        @JvmStatic
        fun withPrefix(suffix: String?): String {
            return StringBuilder().append(StringDecoder.decode("", ""))
                .append(if (suffix?.isNotEmpty() == true) "_$suffix" else "")
                .toString()
        }
    }

    /**
     * Serves as the single-run guard: generate launches again only once this is null or no longer
     * active.
     */
    var generateJob: Job? = null
    val countFlow = MutableSharedFlow<ExpandResult?>()
    /**
     * Holds the same flow instance as countFlow, so collectors of either one see the same
     * emissions.
     */
    val resultFlow = countFlow
    /**
     * The runner is created on first access with this view model as its host, so the first
     * generate call builds it.
     */
    val configLazy = lazy { TaskRunner(this) }
    /**
     * Starts from the saved count, or 0 when none is stored.
     */
    val savedCount = kotlinx.coroutines.flow.MutableStateFlow(savedState.get<Int>(StringDecoder.decode("", "")) ?: 0)
    val progressHolder = ProgressTicker(intArrayOf(39, 74, 100))
    var sourceImage = savedState.get<ExpandImageInfo>(StringDecoder.decode("", ""))

    init {
        // Seeds the ticker with the restored value before collection starts, so progress resumes
        // rather than starting over.
        progressHolder.restoredProgress.value = savedCount.value
        viewModelScope.launch {
            // Collection lasts as long as viewModelScope does, and each emitted progress value
            // overwrites savedCount.
            progressHolder.progress.collect(SourceEmitter(this@ExpandRetouchViewModel))
        }
    }

    private class SourceEmitter(private val model: ExpandRetouchViewModel) :
        FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            this.model.savedCount.value = value
        }
    }

    /**
     * Types 0, 1 and 2 map to fixed names, and any other type gets a name with its number
     * appended; each name is prefixed through withPrefix, and the kind is always IMAGE.
     */
    override fun pairFor(type: Int): Pair<String, ResultKind> {
        val path = withPrefix(
            when (type) {
                0 -> StringDecoder.decode("", "")
                1 -> StringDecoder.decode("", "")
                2 -> StringDecoder.decode("", "")
                else -> StringDecoder.decode("", "") + type
            }
        )
        return Pair<String, ResultKind>(
            path,
            ResultKind.IMAGE
        )
    }

    override suspend fun requestImage(urls: List<String>): String? {
        // Copying the property into a local lets the null check smart-cast it.
        val image = this.sourceImage
        if (image != null) {
            // Only the first URL is sent, and urls.first() throws on an empty list; a null rect is
            // sent as four zeros.
            return ExpandApi.submitTask(
                urls.first(),
                image.width,
                image.height,
                // Rect edges in top, bottom, left, right order
                image.imageRect?.let { intArrayOf(it.top, it.bottom, it.left, it.right) } ?: intArrayOf(0, 0, 0, 0),
                image.mode,
            )
        } else {
            return null
        }
    }

    override suspend fun looperTask(taskResult: String): TaskResult<ExpandTaskType> {
        // Returns the three output images in image1, image2, image3 order.
        val q = ExpandApi.queryTask(taskResult)!!
        return TaskResult(
            ExpandTaskType, listOf(q.output!!.image1!!, q.output!!.image2!!, q.output!!.image3!!)
        )
    }

    override suspend fun buildInputs(): List<InputImage> {
        // The folder name is the decoded base, then "/", the name prefix, "_" and the name suffix.
        val dirName = StringBuilder(StringDecoder.decode("", "")).append('/')
            .append(FileNames.namePrefix()).append('_').append(FileNames.nameSuffix())
            .toString()
        val uri = sourceImage?.imageUri
        // Yields a single input when the source has a URI, otherwise an empty list.
        return if (uri != null) listOf(
            InputImage(dirName, uri)
        ) else emptyList()
    }

    override suspend fun save(value: String) {
        // Each saved result is recorded under the GENERATE history tab.
        HistoryStore.add(HistoryType.GENERATE, value)
    }

    fun generate() {
        // Without a source image nothing is launched, and reset runs straight away.
        if (sourceImage == null) {
            StringDecoder.decode("", "")
            reset()
        } else if (generateJob?.isActive != true) {
            progressHolder.start(false)
            generateJob =
                viewModelScope
                    .launch(CoroutineExceptionHandler { _, throwable ->
                        StringDecoder.logError(StringDecoder.decode("", ""), throwable)
                        throwable.message
                        reset()
                    }) {
                        val inputs = configLazy.value
                            .execute({
                                // This delayed stage change runs as its own viewModelScope
                                // coroutine, not as a child of generateJob, so cancelling the job
                                // does not cancel it.
                                viewModelScope.launch {
                                    delay(3000L)
                                    progressHolder.setStage(1)
                                }
                            })
                        if (inputs.uris.isEmpty()) {
                            StringDecoder.decode("", "")
                            reset()
                        } else {
                            // The composite runs only if the source image, the first URI, the rect
                            // and a second URI are all present; if any one is missing, the result
                            // is null.
                            val overSize = sourceImage?.let { imageInfo ->
                                inputs.uris.getOrNull(0)?.let { originPath ->
                                    imageInfo.imageRect?.let { mask ->
                                        inputs.uris.getOrNull(1)?.let { maskPath ->
                                            withContext(
                                                Dispatchers.IO, ExpandCompositeBlock(
                                                    originPath,
                                                    imageInfo,
                                                    this@ExpandRetouchViewModel,
                                                    maskPath,
                                                    mask,
                                                    inputs.uris,
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                            if (overSize == null) {
                                StringDecoder.decode("", "")
                                reset()
                            } else {
                                // Stage 3 is set, then emission waits 1.1 s.
                                progressHolder.setStage(3)
                                delay(1100L)
                                // countFlow has no replay or buffer, so a result emitted while
                                // nothing is collecting is dropped.
                                countFlow.emit(overSize)
                            }
                        }
                    }
        }
    }

    fun reset() {
        // The reset block is launched asynchronously, while the ticker is stopped immediately.
        viewModelScope.launch(block = ExpandResetBlock(this))
        progressHolder.stop()
    }
}
