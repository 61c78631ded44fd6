/*
 * Submits AI retouch jobs and polls the same endpoint for their result. queryOnce hands a
 * BeautifyRequest to ErrorPolicy.execute in one step. loopQuery builds its own OkHttp form post
 * and sends it repeatedly, decrypting each reply and reporting every exchange to ListenerRegistry
 * listeners. It returns the first reply that yields a ResponseParser; errors accepted by
 * ErrorPolicy.shouldThrow end the loop at once, and other failures are retried after a delay.
 */
package ai.filter.net

import android.graphics.RectF
import app.AppContext
import app.retouch.util.ErrorPolicy
import app.retouch.util.ApiEndpoint
import app.retouch.util.NetworkClient
import app.retouch.util.ApiUrls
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
import strings.StringDecoder
import app.ui.AppInfo
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume

/**
 * AI 修图：提交 + 轮询。
 */
object BeautifyApi {
    private const val INITIAL_DELAY = 5_000L
    private const val NORMAL_DELAY = 2_000L
    private const val SLOW_DELAY = 4_000L
    private const val SLOW_QUERY_THRESHOLD = 30
    /**
     * Upper bound on poll attempts; once it is reached, loopQuery throws a time-out ApiException.
     */
    private const val MAX_QUERY_TIME = 51

    /**
     * Single submission through ErrorPolicy.execute, returning only the data field of its result.
     */
    suspend fun queryOnce(sourceUrl: String, saveCode: Int, rectList: ArrayList<RectF>): Any? {
        val request = BeautifyRequest(sourceUrl, saveCode, rectList)
        return ErrorPolicy.execute(ApiEndpoint.BEAUTIFY, request).data
    }

    /**
     * The url is wrapped once into a JSON string that every attempt reuses, encrypted in the form
     * and as plain text in logs.
     */
    suspend fun loopQuery(url: String): ResponseParser {
        val json = JSONObject().apply {
            put(StringDecoder.decode("", ""), url)
        }.toString()
        var attempt = 0
        while (attempt < MAX_QUERY_TIME) {
            // Stops a cancelled caller before another request is built and sent.
            if (!coroutineContext.isActive) throw CancellationException()
            var result: ResponseParser? = null
            // Everything thrown inside, including the ApiException for HTTP or business errors, is
            // caught here and judged below.
            val outcome = runCatching {
                var serverUrl = ApiUrls.pathOf(ApiEndpoint.BEAUTIFY)
                // A relative path is joined to the configured base URL; with no base URL it stays
                // relative.
                if (!serverUrl.startsWith("http"))
                    serverUrl = (NetworkClient.config.baseUrl?.invoke() ?: "") + serverUrl
                val bodyBuilder = FormBody.Builder()
                val params = HashMap<String, String>()
                params["modetype"] = 1.toString()
                val context = AppContext.context
                params["pkg"] = context.applicationContext.packageName
                params["version"] = AppInfo.versionName(context)
                // This loop runs before data is put into params, so the plain json never reaches
                // the form; only the encrypted copy below does.
                for ((key, value) in params) bodyBuilder.add(key, value)
                params["data"] = json
                // 表单中的 data 为编码后的内容，日志中保留原文
                bodyBuilder.add("data", NetworkClient.config.encrypt(json))
                val requestUrl = serverUrl
                MainScope().launch(Dispatchers.Default) { println("$requestUrl\n$json") }
                val request = Request.Builder().url(serverUrl).post(bodyBuilder.build()).build()
                val config = NetworkClient.config
                val start = System.currentTimeMillis()
                // The blocking execute() runs inside this block on the caller's thread; resume
                // happens only when a parser was built, and every other path throws out of the
                // block.
                result = suspendCancellableCoroutine<ResponseParser> { cont ->
                    var call: Call? = null
                    val executed = runCatching {
                        config.client.newCall(request).also { call = it }.execute()
                    }
                    val failure = executed.exceptionOrNull()
                    val headers = request.headers
                    val httpUrl = request.url
                    if (failure == null) {
                        val response = executed.getOrThrow()
                        var code: Int? = null
                        var message: String? = null
                        val end = System.currentTimeMillis()
                        var data: String? = null
                        var parser: ResponseParser? = null
                        // Only a 2xx reply with a non-empty body is decrypted and parsed; anything
                        // else leaves parser null and ends in an exception below.
                        if (response.isSuccessful) {
                            val text = response.body?.string()
                            if (!text.isNullOrEmpty()) {
                                val decoded = config.decrypt(text)
                                MainScope().launch(Dispatchers.Default) { println("${request.url}\n$decoded") }
                                // Without a resultMapper the whole decrypted text becomes data,
                                // with no code or message.
                                val parsed = config.resultMapper?.map(decoded) ?: ParsedResult(null, decoded, null)
                                code = parsed.code
                                message = parsed.message
                                data = parsed.data
                                if (!data.isNullOrEmpty()) {
                                    // Built reflectively through the no-argument constructor; a
                                    // JSONException from parse escapes to the runCatching above.
                                    val created = ResponseParser::class.java.getDeclaredConstructor().newInstance()
                                    created.parse(data)
                                    parser = created
                                }
                            }
                        }
                        // Listeners are told even about failed HTTP statuses; the request log
                        // holds the plain json and params.
                        for (listener in ListenerRegistry.listeners) {
                            val headerMap = LinkedHashMap<String, String>()
                            for (i in 0 until headers.size) headerMap[headers.name(i)] = headers.value(i)
                            listener.onResult(
                                RequestLog(
                                    httpUrl.toString(),
                                    httpUrl.encodedPath,
                                    request.method,
                                    headerMap,
                                    json,
                                    params,
                                    start
                                ),
                                ResponseLog(response.code, response.message, code, message, data, end)
                            )
                        }
                        if (parser != null) {
                            cont.resume(parser)
                            cont.invokeOnCancellation { call?.cancel() }
                        } else {
                            // A non-2xx status is reported with its HTTP code; a 2xx reply without
                            // usable data counts as a business error, with -100 when no code was
                            // parsed.
                            if (!response.isSuccessful) {
                                response.close()
                                ErrorLogger.log(httpUrl.toString(), json, "http error:${response.code}:${response.message}")
                                throw ApiException(httpCode = response.code, message = response.message)
                            }
                            ErrorLogger.log(httpUrl.toString(), json, "business error:$code:$message")
                            throw ApiException(code = code ?: -100, message = message)
                        }
                    } else {
                        // Transport failure: listeners see -1 for both codes and the exception
                        // class name as the HTTP message, then the exception is rethrown.
                        for (listener in ListenerRegistry.listeners) {
                            val headerMap = LinkedHashMap<String, String>()
                            for (i in 0 until headers.size) headerMap[headers.name(i)] = headers.value(i)
                            listener.onResult(
                                RequestLog(
                                    httpUrl.toString(),
                                    httpUrl.encodedPath,
                                    request.method,
                                    headerMap,
                                    json,
                                    params,
                                    start
                                ),
                                ResponseLog(
                                    -1,
                                    failure.javaClass.simpleName,
                                    -1,
                                    failure.message,
                                    "",
                                    System.currentTimeMillis()
                                )
                            )
                        }
                        throw failure
                    }
                }
                println(result)
            }
            // Errors that shouldThrow rejects fall through with result null, so the attempt is
            // retried like an empty reply.
            val error = outcome.exceptionOrNull()
            if (error != null && ErrorPolicy.shouldThrow(error)) throw error
            result?.let { return it }
            // The count rises before the delay is picked, so attempts 1 to 30 wait 2,000 ms and 31
            // to 51 wait 4,000 ms: 30 × 2 s + 21 × 4 s gives 144 s of waiting before the time-out.
            attempt++
            val delayMs = when {
                attempt == 0 -> INITIAL_DELAY
                attempt <= SLOW_QUERY_THRESHOLD -> NORMAL_DELAY
                else -> SLOW_DELAY
            }
            delay(delayMs)
        }
        // Code -2 marks the time-out after MAX_QUERY_TIME attempts without a parser.
        throw ApiException(code = -2, message = "time out")
    }
}
