/*
 * Starts portrait tasks on the server and polls until one of them yields a result. createTask
 * wraps one image URL and one rectangle in a PortraitRequest and passes it to ErrorPolicy.execute,
 * returning the data string it gets back. loopQuery builds its own form POST for a URL and sends
 * it with NetworkClient's shared client. It decrypts and maps the reply, reports each exchange to
 * the registered listeners, and parses the data into a TaskResponse. A failure that ErrorPolicy
 * does not ask to rethrow is retried after a delay, up to a fixed number of rounds.
 */
package ai.filter.net

import android.graphics.RectF
import app.AppContext
import strings.StringDecoder
import app.retouch.util.ApiEndpoint.PORTRAIT as ApiService
import app.retouch.util.ApiUrls
import app.retouch.util.ErrorPolicy
import app.retouch.util.NetworkClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import network.ApiException
import network.ErrorLogger
import network.ListenerRegistry
import network.ParsedResult
import network.RequestLog
import network.ResponseLog
import okhttp3.Call
import okhttp3.FormBody
import okhttp3.Request
import org.json.JSONObject
import app.ui.AppInfo
import java.util.HashMap
import java.util.LinkedHashMap
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume

object PortraitApi {

    /**
     * The URL and the rectangle are sent as one-element lists, so the server sees a single region
     * on a single image.
     */
    suspend fun createTask(url: String, rect: RectF, mode: String): String {
        val request = PortraitRequest(
            mode = mode,
            urls = listOf(url),
            rects = listOf(rect),
        )

        val result = ErrorPolicy.execute(ApiService, request)

        return result.data
    }

    /**
     * Returns as soon as a round yields a parsed TaskResponse. Each failed round that is not
     * rethrown waits and tries again, and after 51 rounds it throws an ApiException with code -2
     * and the message time out.
     */
    suspend fun loopQuery(url: String): TaskResponse {
        var failCount = 0
        var attempts = 0

        // Worked bound: rounds 1 to 30 wait 2 s and rounds 31 to 51 wait 4 s, so a task that never
        // finishes gives up after about 144 s of waiting plus request time.
        while (attempts < 51) {
            // This is checked once per round, so a cancelled caller stops before another request
            // is sent.
            if (!coroutineContext.isActive) throw CancellationException()

            var taskResponse: TaskResponse? = null
            // Every failure inside this block, including the ApiExceptions thrown below, is
            // captured here and judged after the block instead of escaping at once.
            val outcome = runCatching {
                var oUrl = ApiUrls.pathOf(ApiService)
                // A relative path is joined to the configured base URL. With no base URL provider
                // it is prefixed with nothing.
                if (!oUrl.startsWith("http")) {
                    oUrl = NetworkClient.config.baseUrl?.invoke().orEmpty() + oUrl
                }

                val formBody = FormBody.Builder()
                // The listeners also receive this map, so the data entry added later shows them
                // the unencrypted payload, while the form carries the encrypted one.
                val body = HashMap<String, String>().apply {
                    this["modetype"] = "1"
                    val context = AppContext.context
                    this["pkg"] = context.applicationContext.packageName
                    this["version"] = AppInfo.versionName(context)
                }
                // The form is filled before data enters the map, so data reaches the form only
                // once, in encrypted form.
                for ((key, value) in body) {
                    formBody.add(key, value)
                }
                val data = JSONObject().apply {
                    put(StringDecoder.decode("", ""), url)
                }.toString()
                body["data"] = data
                formBody.add("data", NetworkClient.config.encrypt(data))
                // The print runs in a separate coroutine on the IO dispatcher, so it does not hold
                // up the request.
                MainScope().launch(Dispatchers.IO) {
                    println("$oUrl\n$data")
                }

                val request = Request.Builder()
                    .url(oUrl)
                    .post(formBody.build())
                    .build()
                val config = NetworkClient.config
                val startTime = System.currentTimeMillis()
                // The HTTP call runs synchronously inside this block. The coroutine resumes only
                // with a parsed response, and every other outcome is thrown and recorded by the
                // enclosing runCatching.
                taskResponse = suspendCancellableCoroutine<TaskResponse> { continuation ->
                    var call: Call? = null
                    val result = runCatching {
                        val newCall = config.client.newCall(request)
                        call = newCall
                        newCall.execute()
                    }
                    val error = result.exceptionOrNull()
                    val headers = request.headers
                    val httpUrl = request.url
                    if (error == null) {
                        val response = result.getOrThrow()
                        var code: Int? = null
                        var message: String? = null
                        val endTime = System.currentTimeMillis()
                        var resultData: String? = null
                        var parsed: TaskResponse? = null
                        // A failing status or an empty body leaves parsed null, and that later
                        // ends in an exception.
                        if (response.isSuccessful) {
                            var text = response.body?.string()
                            if (!text.isNullOrEmpty()) {
                                text = config.decrypt(text)
                                MainScope().launch(Dispatchers.IO) {
                                    println("${request.url}\n$text")
                                }
                                // without a mapper the whole body is taken as the message
                                val parsedResult = config.resultMapper?.map(text) ?: ParsedResult(null, text, null)
                                code = parsedResult.code
                                message = parsedResult.message
                                resultData = parsedResult.data
                                if (!resultData.isNullOrEmpty()) {
                                    // A fresh TaskResponse is made through its no-argument
                                    // constructor and fills itself from the data string. Empty or
                                    // missing data skips this step.
                                    parsed = TaskResponse::class.java.getDeclaredConstructor().newInstance()
                                    parsed.parse(resultData)
                                }
                            }
                        }

                        // Listeners hear of every completed HTTP exchange, successful or not,
                        // before the outcome is decided. For each listener the headers are copied
                        // in order into a new map.
                        val listeners = ListenerRegistry.listeners
                        if (listeners.isNotEmpty()) {
                            for (listener in listeners) {
                                val headerMap = LinkedHashMap<String, String>()
                                for (i in 0 until headers.size) {
                                    headerMap[headers.name(i)] = headers.value(i)
                                }
                                listener.onResult(
                                    RequestLog(
                                        httpUrl.toString(),
                                        httpUrl.encodedPath,
                                        request.method,
                                        headerMap,
                                        data,
                                        body,
                                        startTime,
                                    ),
                                    ResponseLog(response.code, response.message, code, message, resultData, endTime),
                                )
                            }
                        }

                        if (parsed != null) {
                            continuation.resume(parsed)
                            // If the coroutine is cancelled after this point, the underlying call
                            // is cancelled, if one was created.
                            continuation.invokeOnCancellation { call?.cancel() }
                            return@suspendCancellableCoroutine
                        }
                        // An HTTP failure closes the response, is logged and is raised with the
                        // status code and category 2.
                        if (!response.isSuccessful) {
                            response.close()
                            ErrorLogger.log(httpUrl.toString(), data, "http error:${response.code}:${response.message}")
                            throw ApiException(response.code, 0, 2, response.message)
                        }
                        // HTTP success without usable data counts as a business failure with
                        // category 1. A missing business code becomes -100.
                        ErrorLogger.log(httpUrl.toString(), data, "business error:$code:$message")
                        throw ApiException(0, code ?: -100, 1, message)
                    } else {
                        // A transport failure has no response, so it is reported with -1 for both
                        // codes and the exception class name as the message, then rethrown.
                        val listeners = ListenerRegistry.listeners
                        if (listeners.isNotEmpty()) {
                            for (listener in listeners) {
                                val headerMap = LinkedHashMap<String, String>()
                                for (i in 0 until headers.size) {
                                    headerMap[headers.name(i)] = headers.value(i)
                                }
                                listener.onResult(
                                    RequestLog(
                                        httpUrl.toString(),
                                        httpUrl.encodedPath,
                                        request.method,
                                        headerMap,
                                        data,
                                        body,
                                        startTime,
                                    ),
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
                }
                println(taskResponse)
            }
            val error = outcome.exceptionOrNull()
            // Only errors that ErrorPolicy marks to throw leave the loop. All others fall through
            // to the retry delay.
            if (error != null && ErrorPolicy.shouldThrow(error)) throw error
            taskResponse?.let { return it }

            failCount++
            var delayTime = 0L
            // failCount is already at least 1 here, so the wait is 2 s for the first 30 failures
            // and 4 s after that.
            when (failCount) {
                0 -> {
                    delayTime = 5 * 1000L
                }

                in 1..<31 -> {
                    delayTime = 2 * 1000L
                }

                else -> {
                    delayTime = 4 * 1000L
                }
            }
            delay(delayTime)
            attempts++
        }

        throw ApiException(0, -2, 1, "time out")
    }
}
