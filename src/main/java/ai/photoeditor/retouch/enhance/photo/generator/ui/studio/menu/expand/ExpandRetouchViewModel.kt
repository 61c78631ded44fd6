package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.expand

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ExpandApi
import common.FileNames
import common.ResultKind
import editor.ExpandCompositeBlock
import editor.ExpandImageInfo
import editor.ExpandResetBlock
import history.HistoryStore
import history.HistoryType
import input.InputImage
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
import task.TaskResult
import task.TaskRunner
import util.StringDecoder

class ExpandRetouchViewModel(val savedState: SavedStateHandle) : ViewModel(),
    TaskHost<ExpandTaskType> {
    companion object {
        @JvmField
        val TAG = StringDecoder.decode("", "")

        @JvmStatic
        fun withPrefix(suffix: String?): String {
            return StringBuilder().append(StringDecoder.decode("", ""))
                .append(if (suffix?.isNotEmpty() == true) "_$suffix" else "")
                .toString()
        }
    }

    var generateJob: Job? = null
    val countFlow = MutableSharedFlow<ExpandResult>()
    val resultFlow = countFlow
    val configLazy = lazy { TaskRunner(this) }
    val savedCount = savedState.getMutableStateFlow(StringDecoder.decode("", ""), 0)
    val progressHolder = ProgressTicker(intArrayOf(39, 74, 100))
    var sourceImage = savedState.get<ExpandImageInfo>(StringDecoder.decode("", ""))

    init {
        progressHolder.restoredProgress.value = savedCount.value
        viewModelScope.launch {
            progressHolder.progress.collect(SourceEmitter(this@ExpandRetouchViewModel))
        }
    }

    private class SourceEmitter(private val model: ExpandRetouchViewModel) :
        FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            this.model.savedCount.value = value
        }
    }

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
        val image = this.sourceImage
        if (image != null) {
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
        val q = ExpandApi.queryTask(taskResult)!!
        return TaskResult(
            ExpandTaskType, listOf(q.output!!.image1!!, q.output!!.image2!!, q.output!!.image3!!)
        )
    }

    override suspend fun buildInputs(): List<InputImage> {
        val dirName = StringBuilder(StringDecoder.decode("", "")).append('/')
            .append(FileNames.datePart()).append('_').append(FileNames.uniquePart())
            .toString()
        val uri = sourceImage?.imageUri
        return if (uri != null) listOf(
            InputImage(uri, dirName)
        ) else emptyList()
    }

    override suspend fun save(value: String) {
        HistoryStore.save(HistoryType.EXPAND, value)
    }

    fun generate() {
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
                                viewModelScope.launch {
                                    delay(3000L)
                                    progressHolder.setStage(1)
                                }
                            })
                        if (inputs.uris.isEmpty()) {
                            StringDecoder.decode("", "")
                            reset()
                        } else {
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
                                progressHolder.setStage(3)
                                delay(1100L)
                                countFlow.emit(overSize)
                            }
                        }
                    }
        }
    }

    fun reset() {
        viewModelScope.launch(block = ExpandResetBlock(this))
        progressHolder.stop()
    }
}
