package app.model

import app.retouch.util.NetworkClient
import logging.Logger
import network.ApiException
import okhttp3.Request
import upload.cloud.UploadItem
import java.io.File

/** The job behind a [RetouchProcess]: what it uploads, how it creates and polls its task. */
interface RetouchCallback<T> {
    /** Cache name of the [index]th result file. */
    fun tagFor(index: Int): String

    suspend fun onUploadResult(token: String)

    suspend fun createUploadTask(): List<UploadItem>

    /** Creates the server task for the uploaded names; answers its id. */
    suspend fun createRemoveBgTask(uploadResults: List<String>): String

    /** Polls the task until its result file URLs are known. */
    suspend fun looperTask(taskId: String): ValueStringList<T>
}

/** Forgets the task of [process] whose id is [token] (the model is gone). */
fun cleanupUpload(process: RetouchProcess<*>, token: String) {
    if (process.uploadToken == token) process.uploadToken = null
}

/** Downloads the result file at [url] into [file]. */
fun download(url: String, file: File) {
    NetworkClient.config.client.newCall(Request.Builder().url(url).build()).execute().use { response ->
        if (!response.isSuccessful) throw ApiException(httpCode = response.code, message = response.message)
        file.outputStream().use { out -> response.body!!.byteStream().copyTo(out) }
    }
}

/** Times and errors of one process's steps, in the debug log. */
class RetouchLogger(private val tag: String, private val processId: String?) {
    fun recordCost(millis: Long, step: String) = Logger.getInstance().log("$tag $processId $step ${millis}ms")

    fun recordError(step: String, error: Throwable) = logging.Logger2.logException("$tag $processId $step", error)
}
