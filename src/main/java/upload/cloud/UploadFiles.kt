package upload.cloud

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Uploads [items] (each under its name); resumes [continuation] with the uploaded names in [results].
 * Cancelling [continuation] cancels the upload.
 */
suspend fun uploadFiles(
    items: List<UploadItem>,
    results: ArrayList<String>,
    continuation: CancellableContinuation<List<String>>,
) {
    currentCoroutineContext()[Job]?.let { upload -> continuation.invokeOnCancellation { upload.cancel() } }
    runCatching {
        FileUploadCoroutine.uploadAsync(items.map { it.name }, items).collect { results.add(it) }
    }.onSuccess { continuation.resume(results) }.onFailure { continuation.resumeWithException(it) }
}
