/*
 * Submits a background-removal task and then polls the REMOVE_BG endpoint until a result is
 * parsed. Each poll builds a form POST from app metadata and an encrypted JSON payload holding the
 * task id. It runs the request with OkHttp, then decrypts the body and maps it to a code, message
 * and data through the shared NetworkClient config. It parses the data into a QueryResult and
 * reports the request and response to every registered listener. It then either returns the result
 * or throws ApiException. The outer loop lets ErrorPolicy decide which errors end polling and
 * which only trigger another attempt after a delay.
 */
package ai.filter.net

import app.AppContext
import app.retouch.util.ApiEndpoint
import app.retouch.util.ApiUrls
import app.retouch.util.CreateTaskRequest
import app.retouch.util.NetworkClient
import app.retouch.util.ErrorPolicy
import strings.StringDecoder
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

object RemoveBgApi {

    /**
     * Returns only the data of what ErrorPolicy.execute produces for the REMOVE_BG endpoint;
     * exceptions from that call are not caught here.
     */
    suspend fun createTask(taskId: String): String =
        ErrorPolicy.execute(ApiEndpoint.REMOVE_BG, CreateTaskRequest(taskId)).data

    // Polls the endpoint until a parsed result arrives, giving up after 51 attempts.
    suspend fun loopQuery(taskId: String): QueryResult {
        val api = ApiEndpoint.REMOVE_BG
        // Counts attempts that ended without a result and selects the wait before the next one.
        var retryCount = 0
        repeat(51) {
            // Checked before each attempt, so a cancelled caller stops polling instead of sending
            // one more request.
            if (!coroutineContext.isActive) {
                throw CancellationException()
            }
            var queryResult: QueryResult? = null
            // Exceptions thrown anywhere inside, including the ApiException from response
            // handling, are captured so the policy check after this block can choose between
            // rethrowing and retrying.
            val outcome = runCatching {
                val path = ApiUrls.pathOf(api)
                // A path that already starts with http is used unchanged; otherwise baseUrl is
                // prefixed, or nothing when baseUrl is null.
                val url = if (path.startsWith("http")) {
                    path
                } else {
                    (NetworkClient.config.baseUrl?.invoke() ?: "") + path
                }
                val formBuilder = FormBody.Builder()
                // The plain form values are kept in a map so the same map can be attached to the
                // RequestLog handed to listeners.
                val params = HashMap<String, String>()
                params["modetype"] = 1.toString()
                val context = AppContext.context
                params["pkg"] = context.applicationContext.packageName
                params["version"] = AppInfo.versionName(context)
                for ((key, value) in params) {
                    formBuilder.add(key, value)
                }
                // The task id is wrapped in a JSON object under a key taken from
                // StringDecoder.decode.
                val json = JSONObject()
                json.put(StringDecoder.decode("", ""), taskId)
                val data = json.toString()
                // The plain payload is kept for logging; the form carries the encrypted one.
                params["data"] = data
                formBuilder.add("data", NetworkClient.config.encrypt(data))
                MainScope().launch(Dispatchers.Default) {
                    println("$url $data")
                }
                val request = Request.Builder().url(url).post(formBuilder.build()).build()
                val config = NetworkClient.config
                val requestTime = System.currentTimeMillis()
                // execute() is a blocking OkHttp call, so the exchange runs on the current thread
                // despite the suspend wrapper. An exception thrown inside the block leaves this
                // call and lands in the enclosing runCatching.
                queryResult = suspendCancellableCoroutine<QueryResult> { continuation ->
                    var call: Call? = null
                    // The Call is kept in call so a cancellation handler can cancel it.
                    val callResult = runCatching {
                        config.client.newCall(request).also { call = it }.execute()
                    }
                    val error = callResult.exceptionOrNull()
                    val headers = request.headers
                    val httpUrl = request.url
                    if (error == null) {
                        val response = callResult.getOrThrow()
                        var code: Int? = null
                        var msg: String? = null
                        val responseTime = System.currentTimeMillis()
                        val responseMessage = response.message
                        val responseCode = response.code
                        var resultData: String? = null
                        var parser: QueryResult? = null
                        // A non-2xx response skips parsing and leaves parser null, which sends
                        // control to the HTTP-error branch below.
                        if (response.isSuccessful) {
                            var body: String? = response.body?.string()
                            if (!body.isNullOrEmpty()) {
                                // A missing or empty body skips decryption and mapping, leaving
                                // code, msg and resultData null.
                                body = config.decrypt(body!!)
                                MainScope().launch(Dispatchers.Default) {
                                    println("${request.url} $body")
                                }
                                // Without a resultMapper, the whole decrypted body is treated as
                                // data, with no code or message.
                                val parsed = config.resultMapper?.map(body) ?: ParsedResult(null, body, null)
                                code = parsed.code
                                msg = parsed.message
                                resultData = parsed.data
                                if (!resultData.isNullOrEmpty()) {
                                    // Built through its no-argument constructor and filled by
                                    // parse; a JSONException from parse propagates like any other
                                    // error.
                                    parser = QueryResult::class.java.getDeclaredConstructor().newInstance()
                                    parser.parse(resultData)
                                }
                            }
                        }
                        // Each listener gets its own header map and a RequestLog with the plain
                        // data and params, not the encrypted form value.
                        val listeners = ListenerRegistry.listeners
                        if (listeners.isNotEmpty()) {
                            for (listener in listeners) {
                                val headerMap = LinkedHashMap<String, String>()
                                for (i in 0 until headers.size) {
                                    headerMap[headers.name(i)] = headers.value(i)
                                }
                                val requestLog = RequestLog(
                                    httpUrl.toString(), httpUrl.encodedPath, request.method, headerMap, data, params,
                                    requestTime
                                )
                                listener.onResult(
                                    requestLog,
                                    ResponseLog(response.code, response.message, code, msg, resultData, responseTime)
                                )
                            }
                        }
                        if (parser != null) {
                            continuation.resume(parser)
                            continuation.invokeOnCancellation { call?.cancel() }
                        } else {
                            // An HTTP failure closes the response and throws with the HTTP code. A
                            // 2xx response without usable data counts as a business error, using
                            // the mapped code or -100 when none was mapped.
                            if (!response.isSuccessful) {
                                response.close()
                                ErrorLogger.log(httpUrl.toString(), data, "http error:$responseCode:$responseMessage")
                                throw ApiException(httpCode = responseCode, message = responseMessage)
                            }
                            ErrorLogger.log(httpUrl.toString(), data, "business error:$code:$msg")
                            throw ApiException(code = code ?: -100, message = msg)
                        }
                    } else {
                        // On a transport failure, listeners receive -1 for both codes and the
                        // exception class name as the message, and then the original exception is
                        // rethrown.
                        val listeners = ListenerRegistry.listeners
                        if (listeners.isNotEmpty()) {
                            for (listener in listeners) {
                                val headerMap = LinkedHashMap<String, String>()
                                for (i in 0 until headers.size) {
                                    headerMap[headers.name(i)] = headers.value(i)
                                }
                                val requestLog = RequestLog(
                                    httpUrl.toString(), httpUrl.encodedPath, request.method, headerMap, data, params,
                                    requestTime
                                )
                                listener.onResult(
                                    requestLog,
                                    ResponseLog(
                                        -1, error.javaClass.simpleName, -1, error.message, "",
                                        System.currentTimeMillis()
                                    )
                                )
                            }
                        }
                        throw error
                    }
                }
                println(queryResult)
            }
            val error = outcome.exceptionOrNull()
            // Errors that ErrorPolicy.shouldThrow accepts end polling at once; any other error is
            // dropped and the attempt counts as an empty one.
            if (error != null && ErrorPolicy.shouldThrow(error)) {
                throw error
            }
            // A non-local return out of the inline repeat, ending loopQuery with the first parsed
            // result.
            queryResult?.let { return it }
            retryCount++
            val delayMillis = when (retryCount) {
                0 -> 5000L
                in 1..30 -> 2000L
                else -> 4000L
            }
            delay(delayMillis)
        }
        // Reached only when all 51 attempts finish without a result and without a rethrown error.
        throw ApiException(code = -2, message = "time out")
    }

}
