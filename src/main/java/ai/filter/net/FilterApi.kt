package ai.filter.net

import app.AppContext

import app.ui.AppInfo

import http.ApiClients
import http.EndpointUrls
import http.HttpLogger
import app.retouch.util.IoContext
import app.retouch.util.ResponseHandler

import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.CancellationException

import km.r0_2

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import network.ApiException
import network.Envelope
import network.ErrorLogger
import network.HttpListeners
import network.RequestInfo
import network.ResponseInfo

import okhttp3.Call
import okhttp3.FormBody
import okhttp3.Request

import org.json.JSONObject

import strings.StringDecoder

import app.retouch.util.RetouchUtils

import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume

object FilterApi {

    suspend fun query(prompt: String, imageUrl: String, mode: Int): FilterResponse? {
        val request = FilterRequest(prompt, mode, imageUrl)
        return ResponseHandler.execute<FilterResponse>(IoContext.INSTANCE, request).value
    }

    suspend fun loopQuery(mode: String): FilterResponse? {
        var result: FilterResponse? = null
        var requestAttempt = 0

        while (true) {
            if (requestAttempt >= 51) {
                throw ApiException(0, -2, 1, "time out")
            }
            if (!RetouchUtils.isFeatureEnabled(coroutineContext)) {
                throw CancellationException()
            }
            result = null
            val outcome = runCatching {
                val retouchLabel = EndpointUrls.path(IoContext.INSTANCE)
                val resolvedUrl = if (retouchLabel.startsWith("http")) {
                    retouchLabel
                } else {
                    (ApiClients.client().baseUrl?.invoke() ?: "") + retouchLabel
                }

                val body = FormBody.Builder()
                val params = HashMap<String, String>()
                params["modetype"] = 1.toString()
                val context = AppContext.INSTANCE
                params["pkg"] = context.applicationContext.packageName
                params["version"] = AppInfo.versionName(context)
                for ((key, value) in params) {
                    body.add(key, value)
                }

                val jsonObj = JSONObject()
                jsonObj.put(StringDecoder.decode("", ""), mode)
                val data = jsonObj.toString()
                params["data"] = data
                body.add("data", ApiClients.client().encrypt(data))
                MainScope().launch(r0_2.a) { HttpLogger.logRequest(resolvedUrl, data) }

                val httpRequest = Request.Builder()
                httpRequest.url(resolvedUrl)
                httpRequest.post(body.build())
                val request = httpRequest.build()

                val client = ApiClients.client()
                val startTime = System.currentTimeMillis()
                result = suspendCancellableCoroutine<FilterResponse> { continuation ->
                    var call: Call? = null
                    val callOutcome = runCatching {
                        val newCall = client.okHttpClient().newCall(request)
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
                        if (response.isSuccessful) {
                            var responseBody: String? = response.body?.string()
                            if (!responseBody.isNullOrEmpty()) {
                                responseBody = client.decrypt(responseBody!!)
                                MainScope().launch(r0_2.a) { HttpLogger.logResponse(request, responseBody) }
                                // without a configured parser the whole body is the message
                                val envelope = client.envelopeParser?.parse(responseBody)
                                    ?: Envelope(null, responseBody, null)
                                code = envelope.code
                                message = envelope.message
                                payload = envelope.data
                                if (!payload.isNullOrEmpty()) {
                                    val instance = FilterResponse::class.java.getDeclaredConstructor().newInstance()
                                    instance.parse(payload)
                                    parsed = instance
                                }
                            }
                        }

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
                                listener.onResponse(
                                    info,
                                    ResponseInfo(response.code, response.message, code, message, payload, endTime)
                                )
                            }
                        }

                        if (parsed != null) {
                            continuation.resume(parsed)
                            continuation.invokeOnCancellation { call?.cancel() }
                        } else if (!response.isSuccessful) {
                            ErrorLogger.log(url.toString(), data, "http error:" + httpCode + ":" + httpMessage)
                            throw ApiException(httpCode, 0, 2, httpMessage)
                        } else {
                            ErrorLogger.log(url.toString(), data, "business error:" + code + ":" + message)
                            throw ApiException(0, code ?: -100, 1, message)
                        }
                    } else {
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
                                listener.onResponse(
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
            if (lastError != null && ResponseHandler.isFatal(lastError)) {
                throw lastError
            }
            if (result != null) {
                return result
            }

            requestAttempt++
            // 2s between the first 30 retries, 4s after that
            var delayMs = 4000L
            when {
                requestAttempt == 0 -> delayMs = 5000L
                requestAttempt in 1..30 -> delayMs = 2000L
            }
            delay(delayMs)
        }
    }
}
