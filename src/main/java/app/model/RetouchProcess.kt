/*
 * Runs one retouch job in stages that keep their progress in fields, so a repeated call to process
 * resumes where an earlier one stopped. upload fills filePaths. startRetouch then obtains
 * uploadToken and result. writeFilesToCache turns the result names into local files wrapped in
 * cachedResult. The whole run is bounded by one timeout, and a finished cachedResult is returned
 * without further work.
 */
package app.model

import ai.photoeditor.retouch.enhance.photo.generator.debug.http.DebugHttpRecordListActivity
import android.util.Log
import app.retouch.util.ErrorPolicy
import strings.StringDecoder
import config.BuildFlags as AppFlags
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import android.net.Uri
import network.ApiException
import storage.ImageFiles as ImageSaver
import storage.copyStreamToFile
import upload.cloud.uploadFiles
import java.io.File
import java.io.FileNotFoundException

/**
 * 执行修图整体流程：文件上传 -> 远程api获取结果 -> 下载写入本地缓存
 */
class RetouchProcess<T>(
    private val api: RetouchCallback<T>,
    tag: String,
    processId: String?,
) {
    /**
     * Kept after a non-retryable polling failure, so the next call polls the same task. Cleared on
     * success or on a retryable error, so the next attempt creates a new task.
     */
    var uploadToken: String? = null
    var filePaths: List<String>? = null
    /**
     * Once set, later calls skip the remote stage and only redo the downloads.
     */
    var result: ValueStringList<T>? = null
    var cachedResult: ValueUriList<T>? = null
    private val log = RetouchLogger(tag, processId)
    /**
     * 60 * 1000 = 60000 ms, shared by upload, polling and downloads together.
     */
    private val timeoutMillis: Long = 60 * 1000L

    private suspend fun startRetouch(onRetry: (() -> Unit)?) {
        if (uploadToken != null) {
            logDebug(StringDecoder.decode("", ""))
        } else {
            logDebug(StringDecoder.decode("", ""))
            // Relies on upload having set filePaths; the !! throws otherwise.
            uploadToken = api.createRemoveBgTask(filePaths!!)
            logDebug(StringDecoder.decode("", ""))
        }
        // Invoked on every attempt, whether the token was reused or new.
        onRetry?.invoke()
        runCatching {
            result = api.looperTask(uploadToken!!)
        }.onSuccess {
            uploadToken = null
            logDebug(StringDecoder.decode("", "") + result + "!")
        }.onFailure {
            // Only retryable errors drop the token; the error is rethrown either way, so process
            // records and propagates it.
            if (ErrorPolicy.isRetryable(it)) {
                logDebug(StringDecoder.decode("", "") + (it as ApiException).code + ":" + it.message + StringDecoder.decode("", ""))
                uploadToken = null
            }
            throw it
        }
    }

    /**
     * Each position pairs api.tagFor(position) as the copy source with list[position] as the
     * download name. Output keeps input order, and an empty list gives an empty result.
     */
    private suspend fun writeFilesToCache(list: List<String>): List<String> {
        val resultList = mutableListOf<String>()
        for (position in list.indices) {
            val outputPath = api.tagFor(position)
            val file = File(ImageSaver.imageDir, ImageSaver.randomName())

            val targetFile = withContext(Dispatchers.IO) {
                copyStreamToFile(file, outputPath)
            } ?: throw FileNotFoundException(StringDecoder.decode("", ""))
            val fileName = list[position]
            withContext(Dispatchers.IO) {
                download(fileName, targetFile)
                resultList.add(targetFile.path)
            }
        }
        return resultList
    }

    private suspend fun upload() {
        if (filePaths != null) {
            logDebug(StringDecoder.decode("", ""))
            return
        } else {
            val fileList = api.createUploadTask()
            // An empty task list still makes filePaths non-null, so later calls skip upload too.
            filePaths = if (fileList.isEmpty()) {
                logDebug(StringDecoder.decode("", ""))
                listOf()
            } else {
                runCatching {
                    val now = System.currentTimeMillis()
                    // Suspends until uploadFiles resumes the continuation. The launch uses its own
                    // scope, so it is not a child of this coroutine.
                    suspendCancellableCoroutine<List<String>> { continuation ->
                        val onceResultList = ArrayList<String>()
                        CoroutineScope(Dispatchers.IO).launch {
                            uploadFiles(fileList, onceResultList, continuation)
                        }
                    }.also {
                        val cost = System.currentTimeMillis() - now
                        log.recordCost(cost, StringDecoder.decode("", ""))
                    }
                }.getOrElse {
                    log.recordError(StringDecoder.decode("", ""), it)
                    throw it
                }
            }
            logDebug(StringDecoder.decode("", ""))
        }
    }

    suspend fun process(showRetouchResult: ((List<String>) -> Unit)?, onRetry: (() -> Unit)?, onFetchSuccess: ((T) -> Unit)? = null): ValueUriList<T> {
        // A finished result returns at once, before any timeout starts.
        cachedResult?.also { return it }
        cachedResult = withTimeoutOrNull(timeoutMillis) {
            upload()
            // Runs on every call, even when the paths were already uploaded.
            showRetouchResult?.invoke(filePaths!!)
            // 调试页设置了错误码时，直接抛出该错误
            if (DebugHttpRecordListActivity.forceErrorCode != null) {
                delay(500)
                val code = DebugHttpRecordListActivity.forceErrorCode!!
                throw ApiException(0, code, message = "debug:retouch Force Error.code" + DebugHttpRecordListActivity.forceErrorCode)
            } else {
                runCatching {
                    if (result == null) {
                        withContext(Dispatchers.IO) {
                            startRetouch(onRetry)
                        }
                    } else {
                        logDebug(StringDecoder.decode("", ""))
                    }
                }.onFailure {
                    log.recordError(StringDecoder.decode("", ""), it)
                    throw it
                }
            }
            // Fires before downloads, so a retry after a failed write calls it again.
            onFetchSuccess?.invoke(result!!.value)
            val now = System.currentTimeMillis()
            val savedPaths = writeFilesToCache(result!!.names)
            val cost = System.currentTimeMillis() - now
            log.recordCost(cost, StringDecoder.decode("", ""))
            // Saved paths become file Uris in the same order as the result names.
            ValueUriList(result!!.value, savedPaths.map { Uri.fromFile(File(it)) })
        }
        // Null here means only a timeout; errors inside the block still propagate.
        return cachedResult
            ?: let {
                logDebug("retouch timeout")
                throw RetouchTimeoutException()
            }
    }

    fun logDebug(msg: String) {
        val tag = StringDecoder.decode("", "")
        // Messages are written only when the debug flag is set.
        if (AppFlags.debug) {
            Log.d(tag, "$tag[$msg]")
        }
    }
}
