package task

import app.model.download
import config.UploadTarget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import network.ApiException
import processing.ImageProcessor
import storage.ImageFiles
import upload.cloud.UploadItem
import upload.cloud.uploadFiles
import java.io.File

/** The kind of an AI Expand task's poll. */
object ExpandTaskType

/** A screen's AI job run by [HostTaskRunner]: its inputs, how it creates and polls its task, where results go. */
interface TaskHost<T> {
    fun pairFor(type: Int): Pair<String, UploadTarget>
    suspend fun requestImage(urls: List<String>): String?
    suspend fun looperTask(taskResult: String): LoopResult<T>
    suspend fun buildInputs(): List<UploadItem>
    suspend fun save(value: String)
}

/** What a run ended with: the downloaded result files. */
class TaskOutput(val uris: List<String>)

/** Runs a [TaskHost]'s job: uploads its inputs, creates the task, polls it, downloads its pictures. */
class HostTaskRunner<T>(private val host: TaskHost<T>) : ImageProcessor {
    private var scope: CoroutineScope? = null

    suspend fun execute(onCreated: () -> Unit): TaskOutput {
        val items = host.buildInputs()
        val urls = if (items.isEmpty()) emptyList() else suspendCancellableCoroutine<List<String>> { continuation ->
            CoroutineScope(Dispatchers.IO).also { scope = it }.launch { uploadFiles(items, ArrayList(), continuation) }
        }
        val taskId = host.requestImage(urls) ?: throw ApiException(code = -100, message = "no task")
        onCreated()
        val result = host.looperTask(taskId)
        return TaskOutput(withContext(Dispatchers.IO) {
            result.urls.map { url -> File(ImageFiles.imageDir, ImageFiles.randomName() + ".png").also { download(url, it) }.path }
        })
    }

    override fun release() {
        scope?.let { it.coroutineContext[kotlinx.coroutines.Job]?.cancel() }
    }
}
