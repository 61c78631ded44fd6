package task

import android.net.Uri
import config.UploadTarget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import network.ApiException
import upload.UploadFile
import upload.cloud.UploadItem
import upload.cloud.uploadFiles
import java.util.concurrent.CancellationException

enum class TaskStatus { COMPLETED }

/** What a poll ended with: its status and the result URLs. */
class LoopResult<T>(val status: T, val urls: List<String>)

/** The job behind a [TaskRunner]: what to upload, how to create, poll and cancel its task. */
interface TaskCallbacks<T> {
    suspend fun looperTask(taskId: String): LoopResult<T>
    suspend fun prepareUploads(): Pair<List<UploadFile>, Int?>
    fun uploadConfig(index: Int): Pair<String, UploadTarget>
    suspend fun createTask(urls: List<String>): String?
    suspend fun pendingUploads(): List<UploadFile>
    suspend fun cancelTask(taskId: String)
}

/** Runs one AI task: uploads the pictures that have no URL yet, creates the task, polls it; a cancelled poll cancels the task. */
class TaskRunner<T>(private val callbacks: TaskCallbacks<T>) {
    suspend fun run(onStart: CoroutineScope.() -> Unit, onCreated: () -> Unit): LoopResult<T> = coroutineScope {
        onStart()
        val files = callbacks.prepareUploads().first
        val items = files.map { UploadItem(it.path, Uri.parse(it.uri)) }
        val urls = if (items.isEmpty()) emptyList() else suspendCancellableCoroutine<List<String>> { continuation ->
            CoroutineScope(Dispatchers.IO).launch { uploadFiles(items, ArrayList(), continuation) }
        }
        val taskId = callbacks.createTask(urls) ?: throw ApiException(code = -100, message = "no task")
        onCreated()
        try {
            callbacks.looperTask(taskId)
        } catch (e: CancellationException) {
            withContext(NonCancellable) { runCatching { callbacks.cancelTask(taskId) } }
            throw e
        }
    }

}
