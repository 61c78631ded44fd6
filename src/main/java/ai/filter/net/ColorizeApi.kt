/*
 * Submits a colorize job and then polls the same endpoint until a reply parses. createTask hands a
 * TaskRequest to ErrorPolicy and returns the response data as a string. Each poll in loopQuery
 * builds an encrypted form POST, runs it synchronously through the shared NetworkClient config,
 * decrypts and maps the reply, reports request and response to every registered listener, and
 * either yields a TaskResponse2 or throws. ErrorPolicy.shouldThrow decides whether a thrown error
 * ends polling or leads to another wait.
 */
package ai.filter.net

import android.content.Context

import strings.StringDecoder

import app.retouch.util.NetworkClient
import app.retouch.util.ErrorPolicy
import app.retouch.util.ApiEndpoint as Stage
import app.retouch.util.ApiUrls

import app.ui.AppInfo

import java.util.concurrent.CancellationException

import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume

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

import app.AppContext

/**
 * 智能上色接口客户端：创建任务并轮询查询结果。
 */
object ColorizeApi {
    /**
     * 创建一个智能上色任务。
     */
    suspend fun createTask(
        imageUrl: String,
        taskType: Int
    ): String {
        val postBody: TaskRequest = TaskRequest(imageUrl, taskType)
        val resp = ErrorPolicy.execute(Stage.COLORIZE, postBody)
        // Only the data field of the policy's response is returned to the caller.
        return resp.data
    }

    /**
     * 轮询查询任务，直到拿到解析结果；最多查询 51 次。
     */
    suspend fun loopQuery(
        taskId: String
    ): TaskResponse2 {
        // attempt counts finished polls; the check below lets at most 51 requests go out, for
        // attempts 0 through 50.
        var attempt = 0
        // retry is incremented before each wait, so it is already 1 on the first wait.
        var retry = 0

        while (true) {
            if (attempt >= 51) {
                throw ApiException(0, -2, 1, "time out")
            }

            // Checked before each request so a cancelled caller stops before another network call
            // is made.
            if (!coroutineContext.isActive) {
                throw CancellationException()
            }

            var taskResult: TaskResponse2? = null

            // Any exception thrown while building, sending or parsing lands in outcome and is
            // judged after the block by ErrorPolicy.shouldThrow.
            val outcome = runCatching {
                val path = ApiUrls.pathOf(Stage.COLORIZE)
                // A path that already starts with "http" is used as a full URL; otherwise it is
                // appended to the configured base URL, or to nothing if no base URL is set.
                val url = if (path.startsWith("http")) {
                    path
                } else {
                    (NetworkClient.config.baseUrl?.invoke() ?: "") + path
                }

                // 公共参数先写入表单，最后再追加加密后的 data
                val form = FormBody.Builder()
                // params keeps plain values for the listener logs, while the form gets the same
                // public fields but the data field only in encrypted form.
                val params = HashMap<String, String>()
                params["modetype"] = 1.toString()
                val context: Context = AppContext.context
                val packageName = context.applicationContext.packageName
                params["pkg"] = packageName
                params["version"] = AppInfo.versionName(context)
                for ((key, value) in params) {
                    form.add(key, value)
                }

                val json = JSONObject()
                // The task id is the only field in the JSON payload.
                json.put(StringDecoder.decode("", ""), taskId)
                val data = json.toString()
                // Added to params after the loop so the form never also receives the unencrypted
                // JSON.
                params["data"] = data
                form.add("data", NetworkClient.config.encrypt(data))

                // Printing runs on a background coroutine so it does not hold up the request.
                MainScope().launch(Dispatchers.Default) {
                    println("$url\n$data")
                }

                val request = Request.Builder()
                    .url(url)
                    .post(form.build())
                    .build()
                val config = NetworkClient.config
                // Captured before sending so the RequestLog carries the send time.
                val requestTime = System.currentTimeMillis()

                taskResult = suspendCancellableCoroutine<TaskResponse2> { cont ->
                    var call: Call? = null
                    val callResult = runCatching {
                        // execute blocks the current thread until a response or failure; the call
                        // is kept so cancellation can cancel it.
                        config.client.newCall(request).also { call = it }.execute()
                    }
                    val error = callResult.exceptionOrNull()
                    val headers = request.headers
                    val httpUrl = request.url

                    if (error == null) {
                        val httpResponse = callResult.getOrThrow()
                        var code: Int? = null
                        var message: String? = null
                        val responseTime = System.currentTimeMillis()
                        var resultData: String? = null
                        var parser: TaskResponse2? = null

                        if (httpResponse.isSuccessful) {
                            // Non-2xx responses and empty bodies skip parsing and leave parser
                            // null.
                            val raw = httpResponse.body?.string()
                            if (!raw.isNullOrEmpty()) {
                                val body = config.decrypt(raw)
                                MainScope().launch(Dispatchers.Default) {
                                    println("${request.url}\n$body")
                                }
                                // Without a resultMapper the whole decrypted body is treated as
                                // data, with null code and message.
                                val parsed = config.resultMapper?.map(body) ?: ParsedResult(null, body, null)
                                code = parsed.code
                                message = parsed.message
                                resultData = parsed.data
                                if (!resultData.isNullOrEmpty()) {
                                    // A fresh TaskResponse2 is created through its no-argument
                                    // constructor for each reply.
                                    parser = TaskResponse2::class.java.getDeclaredConstructor().newInstance()
                                    parser.parse(resultData)
                                }
                            }
                        }

                        // Each listener gets its own header map and RequestLog built from the same
                        // request, plus the HTTP and business results.
                        val listeners = ListenerRegistry.listeners
                        if (!listeners.isEmpty()) {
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
                                    data,
                                    params,
                                    requestTime
                                )
                                listener.onResult(
                                    requestLog,
                                    ResponseLog(
                                        httpResponse.code,
                                        httpResponse.message,
                                        code,
                                        message,
                                        resultData,
                                        responseTime
                                    )
                                )
                            }
                        }

                        if (parser != null) {
                            cont.resume(parser)
                        } else {
                            if (!httpResponse.isSuccessful) {
                                // The body was never read on this path, so it is closed before
                                // throwing.
                                httpResponse.close()
                                ErrorLogger.log(
                                    httpUrl.toString(),
                                    data,
                                    "http error:" + httpResponse.code + ":" + httpResponse.message
                                )
                                throw ApiException(httpResponse.code, 0, 2, httpResponse.message)
                            }
                            // Example: a 2xx reply with an empty body leaves code null, so the
                            // thrown business error carries -100.
                            ErrorLogger.log(httpUrl.toString(), data, "business error:$code:$message")
                            throw ApiException(0, code ?: -100, 1, message)
                        }
                    } else {
                        // On a transport failure listeners get -1 for both codes, the exception
                        // class name as the HTTP message, and an empty data string.
                        val listeners = ListenerRegistry.listeners
                        if (!listeners.isEmpty()) {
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
                                    data,
                                    params,
                                    requestTime
                                )
                                listener.onResult(
                                    requestLog,
                                    ResponseLog(
                                        -1,
                                        error.javaClass.simpleName,
                                        -1,
                                        error.message,
                                        "",
                                        System.currentTimeMillis()
                                    )
                                )
                            }
                        }
                        // Rethrown so outcome records the transport error for ErrorPolicy to
                        // judge.
                        throw error
                    }

                    // Cancelling the waiting coroutine cancels the underlying call.
                    cont.invokeOnCancellation { call?.cancel() }
                }
                println(taskResult)
            }

            val error = outcome.exceptionOrNull()
            // Errors that ErrorPolicy does not mark as fatal fall through to a wait and another
            // poll.
            if (error != null && ErrorPolicy.shouldThrow(error)) {
                throw error
            }

            val found = taskResult
            if (found != null) {
                // Any reply whose data parsed ends polling, whatever resultUrl holds.
                return found
            }

            // 重试间隔：前 30 次每 2 秒，之后每 4 秒
            retry++
            val interval = if (retry == 0) 5000L else if (retry in 1..30) 2000L else 4000L
            // Since retry is 1 on the first wait, waits 1 to 30 last 2000 ms and later ones 4000
            // ms; 51 failed polls wait 30 × 2000 + 21 × 4000 = 144000 ms before the timeout is
            // thrown.
            delay(interval)
            attempt++
        }
    }
}
