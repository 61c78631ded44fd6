/*
 * Builds a cold Flow that first posts the upload ids as an encrypted form field, decrypts and
 * parses the reply into a list of items, and then uploads each matching UploadItem's bytes with a
 * PUT to the URL that item carries. The first request runs inside suspendCancellableCoroutine on
 * the collecting coroutine, and every registered listener gets a RequestLog and ResponseLog pair
 * whether the call throws, returns an error or succeeds. Each per-item upload is handed to
 * FileUploader, whose UploadCallback resumes the continuation, and the flow emits the item's name
 * only after that PUT has finished.
 */
package upload.cloud

import app.retouch.util.NetworkClient
import app.AppContext
import okhttp3.Call
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import network.ApiException
import network.ErrorLogger
import network.ListenerRegistry
import network.ParsedResult
import network.RequestLog
import network.ResponseLog
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.json.JSONArray
import org.json.JSONObject
import strings.StringDecoder
import app.ui.AppInfo
import java.util.HashMap
import java.util.LinkedHashMap
import kotlin.coroutines.resume

object FileUploadCoroutine {

    /**
     * uploadItems is matched to the response items by position, so the n-th response item uses
     * uploadItems[n] and the list must be at least as long as the response list, or indexing
     * throws IndexOutOfBoundsException.
     */
    fun uploadAsync(
        uploadIdList: List<String>,
        uploadItems: List<UploadItem>,
    ): Flow<String> = flow {
        val firstId = uploadIdList.firstOrNull()
        // Only the first id is checked, and an empty list gives null and therefore false.
        val isFirstIdPrefixed = firstId != null && firstId.startsWith(StringDecoder.decode("", ""), false)
        var urlAPIRetouchImageUpload = StringDecoder.decode("", "")
        if (isFirstIdPrefixed) {
            StringDecoder.decode("", "")
        }
        StringDecoder.decode("", "")
        StringDecoder.decode("", "")
        // relative paths get the configured host in front
        if (!urlAPIRetouchImageUpload.startsWith(StringDecoder.decode("", ""), false)) {
            // A missing baseUrl provider and a provider returning null both fall back to an empty
            // host, which leaves the path unchanged.
            val host = NetworkClient.config.baseUrl?.invoke() ?: ""
            urlAPIRetouchImageUpload = host + urlAPIRetouchImageUpload
        }
        val builder = FormBody.Builder()
        // paramsMap only feeds the listener logs, and the body is built from the builder, so the
        // two can differ.
        val paramsMap = HashMap<String, String>()
        paramsMap[StringDecoder.decode("", "")] = 1.toString()
        val context = AppContext.context
        paramsMap[StringDecoder.decode("", "")] = context.applicationContext.packageName
        paramsMap[StringDecoder.decode("", "")] = AppInfo.versionName(context)
        // HashMap iteration order is hash order, so the form fields are not added in the order
        // they were put.
        for ((k, v) in paramsMap) {
            builder.add(k, v)
        }
        // The ids are wrapped as a JSON array under one key, e.g. ids a and b become an object
        // with one key whose value is ["a","b"].
        val keysDataMap = JSONArray()
        for (keyData in uploadIdList) {
            keysDataMap.put(keyData)
        }
        val keysData = JSONObject()
        keysData.put(StringDecoder.decode("", ""), keysDataMap)
        val keysDataString = keysData.toString()
        // Put after the loop above, so the builder gets this field only once, encrypted on the
        // next line, while listeners are shown the plain JSON.
        paramsMap[StringDecoder.decode("", "")] = keysDataString
        builder.add(StringDecoder.decode("", ""), NetworkClient.config.encrypt(keysDataString))
        // MainScope creates a scope with its own job, so this logging is not cancelled together
        // with the flow.
        MainScope().launch(Dispatchers.IO) {
            NetworkClient.logRequest(urlAPIRetouchImageUpload, keysDataString)
        }
        val request =
            Request.Builder()
                .url(urlAPIRetouchImageUpload)
                .post(builder.build())
                .build()
        val apiClient = NetworkClient.config
        // startTime is reported as the request time on both the failure path and the response
        // path.
        val startTime = System.currentTimeMillis()
        // execute blocks the collecting thread until the response arrives; the continuation is
        // resumed only with a parsed result, and every failure is thrown out of this block to the
        // collector.
        val resultParser = suspendCancellableCoroutine<ItemListParser> { cont ->
            var call: Call? = null
            // runCatching holds the exception so listeners can be told before it is rethrown, and
            // call is kept so cancellation can reach it.
            val result = runCatching {
                val newCall = apiClient.client.newCall(request)
                call = newCall
                newCall.execute()
            }
            val error = result.exceptionOrNull()
            val headers = request.headers
            val httpUrl = request.url
            // On a transport failure listeners get -1 for both codes, the exception's class name
            // and its message, then the same exception is rethrown.
            if (error != null) {
                val listeners = ListenerRegistry.listeners
                if (listeners.isNotEmpty()) {
                    for (listener in listeners) {
                        // The headers are copied again for each listener; if a header name
                        // repeats, the LinkedHashMap keeps only its last value.
                        val requestHeaders = LinkedHashMap<String, String>()
                        for (i in 0 until headers.size) {
                            requestHeaders[headers.name(i)] = headers.value(i)
                        }
                        listener.onResult(
                            RequestLog(
                                httpUrl.toString(),
                                httpUrl.encodedPath,
                                request.method,
                                requestHeaders,
                                keysDataString,
                                paramsMap,
                                startTime
                            ), ResponseLog(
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
                throw error
            }
            val response = result.getOrThrow()
            val endTime = System.currentTimeMillis()
            var resultResponse: ItemListParser? = null
            var responseContent: String? = null
            var responseErrorMessage: String? = null
            var statusCode: Int? = null
            // A non-2xx status or an empty body skips parsing, which leaves resultResponse,
            // statusCode and responseErrorMessage null.
            if (response.isSuccessful) {
                var content: String? = response.body?.string()
                if (!content.isNullOrEmpty()) {
                    // The body is decrypted before logging and mapping, so listeners and the
                    // response log see the decrypted text.
                    content = apiClient.decrypt(content!!)
                    MainScope().launch(Dispatchers.IO) {
                        NetworkClient.logResponse(request, content)
                    }
                    // Without a resultMapper the decrypted body is wrapped directly into a
                    // ParsedResult with no code or message.
                    val parsedResult = apiClient.resultMapper?.map(content) ?: ParsedResult(null, content, null)
                    responseContent = parsedResult.data
                    if (!responseContent.isNullOrEmpty()) {
                        // The parser is made through its no-argument constructor; a JSONException
                        // thrown by parse leaves this block and reaches the collector.
                        val parser = ItemListParser::class.java.getDeclaredConstructor().newInstance()
                        resultResponse = parser
                        parser.parse(responseContent)
                    }
                    // The code and message are kept even when data was empty, because the error
                    // path below reports them.
                    statusCode = parsedResult.code
                    responseErrorMessage = parsedResult.message
                }
            }
            // Listeners are notified before the success or failure decision, so they also see
            // replies that end in an ApiException.
            val listeners = ListenerRegistry.listeners
            if (listeners.isNotEmpty()) {
                for (listener in listeners) {
                    val requestHeaders = LinkedHashMap<String, String>()
                    for (i in 0 until headers.size) {
                        requestHeaders[headers.name(i)] = headers.value(i)
                    }
                    listener.onResult(
                        RequestLog(
                            httpUrl.toString(),
                            httpUrl.encodedPath,
                            request.method,
                            requestHeaders,
                            keysDataString,
                            paramsMap,
                            startTime
                        ), ResponseLog(
                            response.code,
                            response.message,
                            statusCode,
                            responseErrorMessage,
                            responseContent,
                            endTime
                        )
                    )
                }
            }
            // No parsed result means failure: a 2xx reply with empty data throws with the mapped
            // code, e.g. a 200 whose mapper gave no code throws code -100, while any other status
            // throws with the HTTP code and message.
            if (resultResponse == null) {
                if (response.isSuccessful) {
                    ErrorLogger.log(
                        httpUrl.toString(),
                        keysDataString,
                        StringDecoder.decode("", "") + statusCode + ":" + responseErrorMessage
                    )
                    throw ApiException(
                        code = statusCode ?: -100,
                        message = responseErrorMessage
                    )
                }
                val requestUrl = httpUrl.toString()
                val prefix = StringDecoder.decode("", "")
                val responseCode = response.code
                val responseMessage = response.message
                ErrorLogger.log(requestUrl, keysDataString, prefix + responseCode + ":" + responseMessage)
                throw ApiException(
                    httpCode = responseCode,
                    message = responseMessage
                )
            }
            // The continuation is resumed inside the block, so the parsed result is handed back to
            // the flow as soon as this block returns.
            cont.resume(resultResponse)
            cont.invokeOnCancellation { call?.cancel() }
        }

        // A reply whose items list is null ends the flow with no uploads and no emissions.
        val responseItems = resultParser.items ?: return@flow
        // Items are handled one by one in response order, and an item whose value is null is
        // skipped and emits nothing.
        responseItems.forEachIndexed { itemIndex, responseItem ->
            val url = responseItem.value
            if (url != null) {
                val requestUri = uploadItems[itemIndex].uri
                // Suspends until UploadCallback resumes, so each PUT finishes or throws before the
                // next item starts.
                suspendCancellableCoroutine<Unit> { cont ->
                    val client = NetworkClient.config.client
                    val mediaType = StringDecoder.decode("", "").toMediaType()
                    // URIs with this prefix are opened from the app assets after the prefix is
                    // stripped; all others go through the ContentResolver.
                    if (requestUri.toString().startsWith(StringDecoder.decode("", ""), false)) {
                        val assets = AppContext.context.assets
                        // use closes the stream when uploadStream returns, which is after every
                        // byte has been read into memory, so closing does not cut the upload.
                        assets.open(
                            requestUri.toString().removePrefix(StringDecoder.decode("", ""))
                        ).use { inputStream ->
                            FileUploader.uploadStream(cont, url, client, mediaType, inputStream)
                        }
                    } else {
                        // openInputStream can return null, and uploadStream then fails the
                        // continuation with FileNotFoundException.
                        AppContext.context.contentResolver.openInputStream(requestUri).use { inputStream ->
                            FileUploader.uploadStream(cont, url, client, mediaType, inputStream)
                        }
                    }
                }
                // Emitted only after the continuation above resumed without error; a failed PUT
                // throws here and ends the flow.
                emit(uploadItems[itemIndex].name)
            }
        }
    }
}
