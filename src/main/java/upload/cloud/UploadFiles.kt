package upload.cloud

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Uploads [items] (each under its name); resumes [continuation] with the uploaded names in [results]. */
suspend fun uploadFiles(
    items: List<UploadItem>,
    results: ArrayList<String>,
    continuation: CancellableContinuation<List<String>>,
) {
    runCatching {
        FileUploadCoroutine.uploadAsync(items.map { it.name }, items).collect { results.add(it) }
    }.onSuccess { continuation.resume(results) }.onFailure { continuation.resumeWithException(it) }
}
