/*
 * Talks to the eraser endpoint in two steps: createTask sends an EraserTaskRequest through
 * ErrorPolicy.execute and returns the response data string, and loopQuery takes that task id and
 * polls the same endpoint until it gets a result. Each polling attempt builds its own form POST,
 * encrypts the JSON payload with NetworkClient.config, and runs the OkHttp call synchronously
 * inside suspendCancellableCoroutine. The reply is then decrypted, mapped and parsed into an
 * EraserResult. Every attempt is reported to each registered HttpListeners listener, and failures
 * are also logged through HttpErrorReporter. A failed attempt is retried after a delay unless
 * ErrorPolicy.shouldThrow marks the error as final.
 */
package ai.filter.net

import android.util.Log

import app.AppContext

import app.retouch.util.ApiEndpoint
import app.retouch.util.NetworkClient
import app.retouch.util.ApiUrls
import app.retouch.util.ErrorPolicy

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import network.ApiException
import network.ErrorLogger as HttpErrorReporter
import network.ListenerRegistry as HttpListeners
import network.ParsedResult as ParsedResponse
import network.RequestLog as RequestInfo
import network.ResponseLog as ResponseInfo

import okhttp3.Call
import okhttp3.FormBody
import okhttp3.Request

import org.json.JSONObject

import strings.StringDecoder

import app.ui.AppInfo

import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.CancellationException

import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume

/**
 * Holds no state of its own; each call reads the endpoint path, base URL, client, cipher and
 * mapper from NetworkClient.config and ApiUrls at call time.
 */
internal object EraserApi {

    /**
     * 创建任务。
     *
     * @param type 请求类型
     * @param imgUrl 待处理图 URL
     * @param width 图片宽
     * @param height 图片高
     */
    suspend fun createTask(type: String, imgUrl: String, width: Int, height: Int): String =
        ErrorPolicy.execute(ApiEndpoint.ERASER, EraserTaskRequest(width, height, type, imgUrl)).data

    /**
     * 轮询查询结果，直到拿到结果、超时或遇到不可重试的错误才抛出。
     *
     * @param taskId 上一步拿到的 taskId
     * @return 业务数据
     * @throws ApiException
     * **/
    suspend fun loopQuery(taskId: String): EraserResult {
        // Counts failed attempts. The check below allows attempts while the count is 0 to 50, so
        // at most 51 requests are made before the time-out ApiException with code -2.
        var retryCount = 0
        while (true) {
            if (retryCount >= 51) {
                throw ApiException(code = -2, message = "time out")
            }
            // Checked before each attempt, so a cancelled caller stops between retries instead of
            // sending another request.
            if (!coroutineContext.isActive) {
                throw CancellationException()
            }
            var result: EraserResult? = null
            // Any exception from this attempt is caught here. onFailure rethrows it only when
            // ErrorPolicy.shouldThrow agrees; otherwise result stays null and the loop retries.
            runCatching {
                var url = ApiUrls.pathOf(ApiEndpoint.ERASER)
                // A relative path gets the configured base URL as its prefix; with no base URL
                // supplier the prefix is empty.
                if (!url.startsWith("http")) {
                    val prefix = NetworkClient.config.baseUrl?.invoke().orEmpty()
                    url = "$prefix$url"
                }
                val body = FormBody.Builder()
                val params = HashMap<String, String>()
                params["modetype"] = 1.toString()
                val context = AppContext.context
                params["pkg"] = context.applicationContext.packageName
                params["version"] = AppInfo.versionName(context)
                // Only modetype, pkg and version reach the form here. The data entry is added
                // after this loop, so the body carries only the encrypted JSON while params keeps
                // the plain JSON for the listeners.
                for ((key, value) in params) {
                    body.add(key, value)
                }
                val data = JSONObject()
                // The task id is sent under a key produced by StringDecoder.
                data.put(StringDecoder.decode("", ""), taskId)
                val paramJson = data.toString()
                params["data"] = paramJson
                body.add("data", NetworkClient.config.encrypt(paramJson))
                MainScope().launch(Dispatchers.Default) {
                    Log.d("EraserApi", "request $url: $paramJson")
                }
                val request = Request.Builder()
                    .url(url)
                    .post(body.build())
                    .build()
                val client = NetworkClient.config
                // Start time of the attempt, passed to listeners in RequestInfo.
                val startTime = System.currentTimeMillis()
                // The block either resumes with a parsed result or throws. A thrown exception
                // leaves suspendCancellableCoroutine and is caught by the surrounding runCatching.
                result = suspendCancellableCoroutine<EraserResult> { cont ->
                    var call: Call? = null
                    // Wraps both creating and executing the call, so transport errors land in the
                    // else branch. The Call is kept for the cancellation handler.
                    val callResult = runCatching {
                        val newCall = client.client.newCall(request)
                        call = newCall
                        newCall.execute()
                    }
                    val error = callResult.exceptionOrNull()
                    if (error == null) {
                        val response = callResult.getOrThrow()
                        var code: Int? = null
                        var message: String? = null
                        val endTime = System.currentTimeMillis()
                        val isSuccessful = response.isSuccessful
                        val httpMessage = response.message
                        val httpCode = response.code
                        var resultData: String? = null
                        var parsed: EraserResult? = null
                        // A non-2xx reply skips reading the body and leaves code, message,
                        // resultData and parsed null.
                        if (isSuccessful) {
                            var bodyText = response.body?.string()
                            // An empty or missing body is never decrypted. It ends in the
                            // business-error path with code -100.
                            if (!bodyText.isNullOrEmpty()) {
                                bodyText = client.decrypt(bodyText)
                                MainScope().launch(Dispatchers.Default) {
                                    Log.d("EraserApi", "response ${request.url}: $bodyText")
                                }
                                // Without a resultMapper, the whole decrypted body is treated as
                                // data, with no code or message.
                                val parsedResponse = client.resultMapper?.map(bodyText)
                                    ?: ParsedResponse(null, bodyText, null)
                                code = parsedResponse.code
                                message = parsedResponse.message
                                resultData = parsedResponse.data
                                // A result object is built only for non-empty data. Empty data
                                // leaves parsed null and leads to the business-error throw below.
                                if (!resultData.isNullOrEmpty()) {
                                    // 通过反射创建结果对象并解析 data
                                    parsed = EraserResult::class.java.getDeclaredConstructor().newInstance()
                                    parsed.parse(resultData)
                                }
                            }
                        }
                        // Listeners are notified before success or failure is decided, so they see
                        // every HTTP reply. Each listener gets a fresh header copy and a
                        // RequestInfo whose params include the plain data JSON.
                        val listeners = HttpListeners.listeners
                        if (!listeners.isEmpty()) {
                            for (listener in listeners) {
                                val headers = LinkedHashMap<String, String>()
                                for (i in 0 until request.headers.size) {
                                    headers[request.headers.name(i)] = request.headers.value(i)
                                }
                                val requestInfo = RequestInfo(
                                    request.url.toString(),
                                    request.url.encodedPath,
                                    request.method,
                                    headers,
                                    paramJson,
                                    params,
                                    startTime
                                )
                                listener.onResult(
                                    requestInfo,
                                    ResponseInfo(response.code, response.message, code, message, resultData, endTime)
                                )
                            }
                        }
                        // This is the only path that returns normally from the attempt.
                        if (parsed != null) {
                            cont.resume(parsed)
                            cont.invokeOnCancellation { call?.cancel() }
                            return@suspendCancellableCoroutine
                        }
                        // An HTTP failure closes the response and reports it as an http error. The
                        // thrown ApiException carries the status in httpCode.
                        if (!response.isSuccessful) {
                            response.close()
                            HttpErrorReporter.log(
                                request.url.toString(),
                                paramJson,
                                "http error:$httpCode:$httpMessage"
                            )
                            throw ApiException(httpCode = httpCode, message = httpMessage)
                        }
                        // Reached for a 2xx reply that gave no usable data. For example, a mapped
                        // code 1001 is thrown as ApiException code 1001, while a null code becomes
                        // -100.
                        HttpErrorReporter.log(request.url.toString(), paramJson, "business error:$code:$message")
                        throw ApiException(code = code ?: -100, message = message)
                    } else {
                        // For a transport failure, listeners get -1 as both the HTTP and business
                        // code, the exception class name as the HTTP message, the exception
                        // message, and empty data.
                        val listeners = HttpListeners.listeners
                        if (!listeners.isEmpty()) {
                            for (listener in listeners) {
                                val headers = LinkedHashMap<String, String>()
                                for (i in 0 until request.headers.size) {
                                    headers[request.headers.name(i)] = request.headers.value(i)
                                }
                                val requestInfo = RequestInfo(
                                    request.url.toString(),
                                    request.url.encodedPath,
                                    request.method,
                                    headers,
                                    paramJson,
                                    params,
                                    startTime
                                )
                                listener.onResult(
                                    requestInfo,
                                    ResponseInfo(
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
                        // Rethrows the original exception, so ErrorPolicy.shouldThrow sees its
                        // real type.
                        throw error
                    }
                }
                println(result)
            }.onFailure { e ->
                if (ErrorPolicy.shouldThrow(e)) throw e
            }
            // The first parsed result ends the polling.
            result?.let { return it }
            // After failures 1 to 30 the wait is 2000 ms, and from 31 on it is 4000 ms. Reaching
            // the limit therefore takes 30×2 s plus 21×4 s, about 144 s of waiting.
            retryCount++
            val delayMillis = when (retryCount) {
                0 -> 5000L
                in 1..30 -> 2000L
                else -> 4000L
            }
            delay(delayMillis)
        }
    }
}
