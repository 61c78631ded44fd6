package upload.cloud

import java.io.File
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/** Writes a downloaded body into [file] and resumes [continuation]; a failed call or answer resumes it with the error. */
class FileDownloadCallback(private val continuation: CancellableContinuation<Unit>, private val file: File) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        if (continuation.isActive) continuation.resumeWithException(e)
    }

    override fun onResponse(call: Call, response: Response) {
        val result = runCatching {
            response.use {
                if (!it.isSuccessful) throw IOException("HTTP ${it.code}")
                file.parentFile?.mkdirs()
                file.outputStream().use { out -> it.body!!.byteStream().copyTo(out) }
            }
        }
        if (continuation.isActive) result.fold({ continuation.resume(Unit) }, { file.delete(); continuation.resumeWithException(it) })
    }
}
