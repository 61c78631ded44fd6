/*
 * Submits an image task and polls for its result. createTask hands sending, decoding and error
 * handling to ErrorPolicy.execute and returns only the data string. loopQuery builds each poll by
 * hand: plain form fields plus an encrypted JSON payload holding the task id, posted synchronously
 * through the NetworkClient client. The decrypted reply is mapped and parsed into TaskResult.
 * Every attempt, successful or failed, is reported to each registered listener. Failed attempts
 * are retried after a delay unless ErrorPolicy says the error must propagate.
 */
package ai.filter.net

import android.util.Log
import network.ApiException
import network.ParsedResult as ApiResult
import network.ErrorLogger
import network.ListenerRegistry
import network.RequestLog
import network.ResponseLog
import app.AppContext
import strings.StringDecoder
import app.retouch.util.ErrorPolicy
import app.retouch.util.ApiEndpoint
import app.retouch.util.ApiUrls
import app.retouch.util.NetworkClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.FormBody
import okhttp3.Request
import org.json.JSONObject
import app.ui.AppInfo
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume

object EnhancerApi {

    private const val TAG = "EnhancerApi"

    /**
     * Wraps the arguments in a JSON body and posts it through ErrorPolicy.execute to the same
     * endpoint that loopQuery polls.
     */
    suspend fun createTask(imageUrl: String, style: Int, scale: Int): String {
        val data = CreateTaskRequest(imageUrl, style, scale)
        return ErrorPolicy.execute(ApiEndpoint.FILTER_LOGGER, data).data
    }

    // Polls the task up to 51 times, waiting between attempts, until a result is parsed.
    suspend fun loopQuery(taskID: String): TaskResult {
        val endpoint = ApiEndpoint.FILTER_LOGGER
        var retryCount = 0
        repeat(51) {
            // Checked outside runCatching, so cancellation ends polling instead of being caught
            // and counted as a failed attempt.
            if (!currentCoroutineContext().isActive) {
                throw CancellationException()
            }
            // Reset on every attempt; only a non-null value here ends the loop with a result.
            var taskResult: TaskResult? = null
            val outcome = runCatching {
                val path = ApiUrls.pathOf(endpoint)
                // Absolute paths are used as given; otherwise the configured base URL, or an empty
                // string when none is set, is prefixed, so path /q with base B becomes B/q.
                val url = if (path.startsWith("http")) path else (NetworkClient.config.baseUrl?.invoke() ?: "") + path
                val build = FormBody.Builder()
                val paramsMap = HashMap<String, String>()
                paramsMap["modetype"] = 1.toString()
                val context = AppContext.context
                paramsMap["pkg"] = context.applicationContext.packageName
                paramsMap["version"] = AppInfo.versionName(context)
                // Only the plain parameters go into the form here; data is added to paramsMap
                // afterwards, so the form carries the encrypted value while the logs see the
                // plaintext.
                for ((key, value) in paramsMap) {
                    build.add(key, value)
                }
                val jSONObject = JSONObject()
                jSONObject.put(StringDecoder.decode("", ""), taskID)
                val aesEncode = jSONObject.toString()
                paramsMap["data"] = aesEncode
                build.add("data", NetworkClient.config.encrypt(aesEncode))
                MainScope().launch(Dispatchers.IO) {
                    Log.d(TAG, "request $url: $aesEncode")
                }
                val request = Request.Builder().url(url).post(build.build()).build()
                val apiClient = NetworkClient.config
                val requestTime = System.currentTimeMillis()
                // execute() runs synchronously inside this block; any exception thrown here leaves
                // the block and is caught by the outer runCatching as a failed attempt.
                taskResult = suspendCancellableCoroutine { continuation ->
                    var call: Call? = null
                    val callResult = runCatching {
                        val newCall = apiClient.client.newCall(request)
                        call = newCall
                        newCall.execute()
                    }
                    val error = callResult.exceptionOrNull()
                    val headers = request.headers
                    val httpUrl = request.url
                    if (error == null) {
                        val response = callResult.getOrThrow()
                        var code: Int? = null
                        var message: String? = null
                        val responseTime = System.currentTimeMillis()
                        val httpMessage = response.message
                        val httpCode = response.code
                        var data: String? = null
                        var parsed: TaskResult? = null
                        // Only a successful response with a non-empty body is decrypted and
                        // mapped; without a resultMapper a default ApiResult is built from the
                        // decrypted text.
                        if (response.isSuccessful) {
                            val responseBody = response.body?.string()
                            if (!responseBody.isNullOrEmpty()) {
                                val decrypted = apiClient.decrypt(responseBody)
                                MainScope().launch(Dispatchers.IO) {
                                    Log.d(TAG, "response ${request.url}: $decrypted")
                                }
                                val apiResult = apiClient.resultMapper?.map(decrypted)
                                    ?: ApiResult(null, decrypted, null)
                                code = apiResult.code
                                message = apiResult.message
                                data = apiResult.data
                                if (!data.isNullOrEmpty()) {
                                    // A fresh TaskResult is created through its no-argument
                                    // constructor and filled from data; empty or missing data
                                    // leaves parsed null.
                                    parsed = TaskResult::class.java.getDeclaredConstructor().newInstance()
                                    parsed.parse(data)
                                }
                            }
                        }
                        val listeners = ListenerRegistry.listeners
                        if (listeners.isNotEmpty()) {
                            for (listener in listeners) {
                                // Headers are copied in order into a new map for each listener,
                                // alongside the plaintext payload rather than the encrypted form
                                // field.
                                val headerMap = LinkedHashMap<String, String>()
                                for (i in 0 until headers.size) {
                                    headerMap[headers.name(i)] = headers.value(i)
                                }
                                val requestLog = RequestLog(
                                    httpUrl.toString(),
                                    httpUrl.encodedPath,
                                    request.method,
                                    headerMap,
                                    aesEncode,
                                    paramsMap,
                                    requestTime,
                                )
                                listener.onResult(
                                    requestLog,
                                    ResponseLog(response.code, response.message, code, message, data, responseTime),
                                )
                            }
                        }
                        // With no parsed result the attempt fails: a non-2xx response is closed
                        // and raised with its HTTP code; otherwise it is a business error whose
                        // code defaults to -100, so HTTP 200 with empty data and no code gives
                        // ApiException(code = -100).
                        if (parsed == null) {
                            if (!response.isSuccessful) {
                                response.close()
                                ErrorLogger.log(httpUrl.toString(), aesEncode, "http error:$httpCode:$httpMessage")
                                throw ApiException(httpCode = httpCode, message = httpMessage)
                            }
                            ErrorLogger.log(httpUrl.toString(), aesEncode, "business error:$code:$message")
                            throw ApiException(code = code ?: -100, message = message)
                        }
                        continuation.resume(parsed)
                    } else {
                        // Transport failures still reach listeners, with -1 for both codes, the
                        // exception class name as the HTTP message and empty data, before the
                        // error is rethrown.
                        val listeners = ListenerRegistry.listeners
                        if (listeners.isNotEmpty()) {
                            for (listener in listeners) {
                                val headerMap = LinkedHashMap<String, String>()
                                for (i in 0 until headers.size) {
                                    headerMap[headers.name(i)] = headers.value(i)
                                }
                                val requestLog = RequestLog(
                                    httpUrl.toString(),
                                    httpUrl.encodedPath,
                                    request.method,
                                    headerMap,
                                    aesEncode,
                                    paramsMap,
                                    requestTime,
                                )
                                listener.onResult(
                                    requestLog,
                                    ResponseLog(
                                        -1,
                                        error.javaClass.simpleName,
                                        -1,
                                        error.message,
                                        "",
                                        System.currentTimeMillis(),
                                    ),
                                )
                            }
                        }
                        throw error
                    }
                    // Registers cancellation of the stored OkHttp call for when the coroutine is
                    // cancelled.
                    continuation.invokeOnCancellation { call?.cancel() }
                }
                println(taskResult)
            }
            val error = outcome.exceptionOrNull()
            // Errors that ErrorPolicy marks for throwing propagate at once; all others count as a
            // failed attempt.
            if (error != null && ErrorPolicy.shouldThrow(error)) {
                throw error
            }
            // repeat is inline, so this returns from loopQuery with the first parsed result.
            taskResult?.let { return it }
            // Incremented before the delay is chosen, so the wait after attempts 1 to 30 is 2000
            // ms and after attempts 31 to 51 it is 4000 ms.
            retryCount++
            val delayMillis = if (retryCount == 0) 5000L else if (retryCount in 1..30) 2000L else 4000L
            delay(delayMillis)
        }
        // Reached only after all 51 attempts end without a result or a rethrown error.
        throw ApiException(code = -2, message = "time out")
    }
}
