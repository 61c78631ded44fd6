package progress

import aitask.AiTaskHandler
import feature.AiFeature
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import network.ApiException
import upload.cloud.uploadFiles
import java.util.Timer

/**
 * Runs an AI job of [type] for [handler] and shows its progress in [steps] (percent per stage):
 * uploads its pictures, creates the task, polls it until it has result URLs.
 */
class ProgressRunner<T>(val type: AiFeature.Type, private val handler: AiTaskHandler<T>, private val steps: IntArray, val tag: String) {
    fun interface StateListener {
        fun onStateChanged(running: Boolean)
    }

    /** The progress shown, in percent. */
    class Progress {
        val value = MutableStateFlow(0)

        fun reset() { value.value = 0 }
    }

    val progress = Progress()
    var stateListener: StateListener? = null
    var isFinished = false
        private set
    private val timer = Timer()

    fun timer(): Timer = timer

    /** Runs the job; answers its result URLs. */
    suspend fun run(): List<String> {
        stateListener?.onStateChanged(true)
        handler.sendStatus(type.name)
        val items = handler.getUploadMaterial()
        val urls = if (items.isEmpty()) emptyList() else suspendCancellableCoroutine<List<String>> { continuation ->
            CoroutineScope(Dispatchers.IO).launch { uploadFiles(items, ArrayList(), continuation) }
        }
        progress.value.value = steps[0]
        val taskId = handler.submitRetake(urls) ?: throw ApiException(code = -100, message = "no task")
        progress.value.value = steps[1]
        while (true) {
            val result = handler.looperTask(taskId)
            if (result.urls.isNotEmpty()) {
                progress.value.value = steps.last()
                isFinished = true
                stateListener?.onStateChanged(false)
                return result.urls
            }
            delay(1000)
        }
    }

    fun release() {
        stateListener = null
    }
}
