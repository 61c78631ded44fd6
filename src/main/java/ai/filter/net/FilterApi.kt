/*
 * Fetches filter results from one API endpoint in two ways: a single request sent through
 * ErrorPolicy.execute, and a polling loop that builds and posts its own encrypted form request
 * until a response carries a parsable payload. Each poll resolves the endpoint URL and encrypts a
 * JSON data field. It then runs the OkHttp call synchronously inside a cancellable suspension,
 * reports the exchange to every registered HTTP listener, and turns HTTP or business failures into
 * ApiException. ErrorPolicy.shouldThrow decides which failures end the loop; the others are
 * retried after a delay until the attempt cap raises a time-out.
 */
package ai.filter.net

import app.AppContext

import app.ui.AppInfo

import app.retouch.util.NetworkClient
import app.retouch.util.ApiUrls
import app.retouch.util.NetworkClient as HttpLogger
import app.retouch.util.ApiEndpoint
import app.retouch.util.ErrorPolicy

import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import network.ApiException
import network.ParsedResult as Envelope
import network.ErrorLogger
import network.ListenerRegistry as HttpListeners
import network.RequestLog as RequestInfo
import network.ResponseLog as ResponseInfo

import okhttp3.Call
import okhttp3.FormBody
import okhttp3.Request

import org.json.JSONObject

import strings.StringDecoder

import kotlinx.coroutines.isActive

import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume

object FilterApi {

    /**
     * Wraps the three arguments in a FilterRequest, lets ErrorPolicy.execute send it to
     * ApiEndpoint.INSTANCE, and parses the returned data string into a fresh FilterResponse.
     */
    suspend fun query(prompt: String, imageUrl: String, mode: Int): FilterResponse? {
        val request = FilterRequest(prompt, mode, imageUrl)
        return FilterResponse().apply { parse(ErrorPolicy.execute(ApiEndpoint.INSTANCE, request).data) }
    }

    /**
     * Polls with mode as the only JSON field until a pass yields a parsed response; with 51 failed
     * passes and the delays below, about 30 × 2 s + 21 × 4 s = 144 s of waiting pass before the
     * time-out is thrown.
     */
    suspend fun loopQuery(mode: String): FilterResponse? {
        var result: FilterResponse? = null
        var requestAttempt = 0

        while (true) {
            // Attempts 0 to 50 each send one request, so the 52nd pass, with requestAttempt at 51,
            // throws instead of polling again.
            if (requestAttempt >= 51) {
                throw ApiException(0, -2, 1, "time out")
            }
            // Checked on every pass, so a cancelled caller stops before another request goes out
            // and not only while it waits in delay.
            if (!coroutineContext.isActive) {
                throw CancellationException()
            }
            // Reset so that a value left from an earlier failed pass can never be returned.
            result = null
            // Any exception raised inside is captured here and judged by ErrorPolicy.shouldThrow
            // below, including an ApiException thrown from the continuation block.
            val outcome = runCatching {
                val retouchLabel = ApiUrls.pathOf(ApiEndpoint.INSTANCE)
                // A full URL from ApiUrls is used as it is; a relative path is appended to the
                // configured base URL, or to an empty string when no base URL is set.
                val resolvedUrl = if (retouchLabel.startsWith("http")) {
                    retouchLabel
                } else {
                    (NetworkClient.config.baseUrl?.invoke() ?: "") + retouchLabel
                }

                val body = FormBody.Builder()
                val params = HashMap<String, String>()
                params["modetype"] = 1.toString()
                val context = AppContext.context
                params["pkg"] = context.applicationContext.packageName
                params["version"] = AppInfo.versionName(context)
                // Fields are added in HashMap order. The data field is added after the loop
                // because the body gets it encrypted, while params keeps it in plaintext for the
                // listeners.
                for ((key, value) in params) {
                    body.add(key, value)
                }

                val jsonObj = JSONObject()
                jsonObj.put(StringDecoder.decode("", ""), mode)
                val data = jsonObj.toString()
                params["data"] = data
                body.add("data", NetworkClient.config.encrypt(data))
                // Logging runs on its own coroutine, so it never holds up the request, and it
                // receives the unencrypted data.
                MainScope().launch(Dispatchers.Default) { HttpLogger.logRequest(resolvedUrl, data) }

                val httpRequest = Request.Builder()
                httpRequest.url(resolvedUrl)
                httpRequest.post(body.build())
                val request = httpRequest.build()

                val client = NetworkClient.config
                val startTime = System.currentTimeMillis()
                // The block calls execute() synchronously on the current thread; call is captured
                // for the cancellation handler registered below.
                result = suspendCancellableCoroutine<FilterResponse> { continuation ->
                    var call: Call? = null
                    val callOutcome = runCatching {
                        val newCall = client.client.newCall(request)
                        call = newCall
                        newCall.execute()
                    }
                    val callError = callOutcome.exceptionOrNull()
                    val headers = request.headers
                    val url = request.url
                    if (callError == null) {
                        val response = callOutcome.getOrThrow()
                        var code: Int? = null
                        var message: String? = null
                        val endTime = System.currentTimeMillis()
                        val httpMessage = response.message
                        val httpCode = response.code
                        var payload: String? = null
                        var parsed: FilterResponse? = null
                        // Only a successful response with a non-empty body is decrypted and
                        // mapped; every other case leaves parsed null and falls through to the
                        // error branches.
                        if (response.isSuccessful) {
                            var responseBody: String? = response.body?.string()
                            if (!responseBody.isNullOrEmpty()) {
                                responseBody = client.decrypt(responseBody!!)
                                MainScope().launch(Dispatchers.Default) { HttpLogger.logResponse(request, responseBody) }
                                // without a configured parser the whole body is the message
                                val envelope = client.resultMapper?.map(responseBody)
                                    ?: Envelope(null, responseBody, null)
                                code = envelope.code
                                message = envelope.message
                                payload = envelope.data
                                // A FilterResponse is created through its no-argument constructor
                                // only when the envelope carries data.
                                if (!payload.isNullOrEmpty()) {
                                    val instance = FilterResponse::class.java.getDeclaredConstructor().newInstance()
                                    instance.parse(payload)
                                    parsed = instance
                                }
                            }
                        }

                        // Each listener gets its own header copy and RequestInfo; endTime was
                        // taken before the body was read and parsed, so the reported timing leaves
                        // out that work.
                        val listeners = HttpListeners.listeners
                        if (!listeners.isEmpty()) {
                            for (listener in listeners) {
                                val headerMap = LinkedHashMap<String, String>()
                                for (i in 0 until headers.size) {
                                    headerMap[headers.name(i)] = headers.value(i)
                                }
                                val info = RequestInfo(
                                    url.toString(), url.encodedPath, request.method,
                                    headerMap, data, params, startTime
                                )
                                listener.onResult(
                                    info,
                                    ResponseInfo(response.code, response.message, code, message, payload, endTime)
                                )
                            }
                        }

                        // There are three outcomes. A parsed payload resumes the coroutine. An
                        // HTTP failure closes the unread response and throws with the HTTP code
                        // and a third argument of 2. A success without a payload throws a business
                        // error with a third argument of 1, using -100 when the envelope had no
                        // code.
                        if (parsed != null) {
                            continuation.resume(parsed)
                            continuation.invokeOnCancellation { call?.cancel() }
                        } else if (!response.isSuccessful) {
                            response.close()
                            ErrorLogger.log(url.toString(), data, "http error:" + httpCode + ":" + httpMessage)
                            throw ApiException(httpCode, 0, 2, httpMessage)
                        } else {
                            ErrorLogger.log(url.toString(), data, "business error:" + code + ":" + message)
                            throw ApiException(0, code ?: -100, 1, message)
                        }
                    } else {
                        // On a transport failure, listeners still receive a report with -1 for
                        // both codes plus the exception's class name and message, and then the
                        // original exception is rethrown.
                        val listeners = HttpListeners.listeners
                        if (!listeners.isEmpty()) {
                            for (listener in listeners) {
                                val headerMap = LinkedHashMap<String, String>()
                                for (i in 0 until headers.size) {
                                    headerMap[headers.name(i)] = headers.value(i)
                                }
                                val info = RequestInfo(
                                    url.toString(), url.encodedPath, request.method,
                                    headerMap, data, params, startTime
                                )
                                listener.onResult(
                                    info,
                                    ResponseInfo(
                                        -1, callError.javaClass.simpleName, -1, callError.message, "",
                                        System.currentTimeMillis()
                                    )
                                )
                            }
                        }
                        throw callError
                    }
                }
                println(result)
            }

            val lastError = outcome.exceptionOrNull()
            // An error that ErrorPolicy does not mark for throwing is dropped here, and the loop
            // retries.
            if (lastError != null && ErrorPolicy.shouldThrow(lastError)) {
                throw lastError
            }
            if (result != null) {
                return result
            }

            requestAttempt++
            // 2s between the first 30 retries, 4s after that
            var delayMs = 4000L
            // requestAttempt is already at least 1 at this point, so for example attempt 30 waits
            // 2000 ms and attempt 31 waits 4000 ms.
            when {
                requestAttempt == 0 -> delayMs = 5000L
                requestAttempt in 1..30 -> delayMs = 2000L
            }
            delay(delayMs)
        }
    }
}
