package app.retouch.util

import app.AppContext
import app.ui.AppInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.ApiException
import network.ErrorLogger
import network.JsonBody
import network.ListenerRegistry
import network.ParsedResult
import network.RequestLog
import network.ResponseLog
import okhttp3.FormBody
import okhttp3.Request
import java.util.concurrent.CancellationException

/** The created task: the envelope's `data` (the task id). */
class CreatedTask(val data: String)

/** Creates a server task and decides which errors end a poll. */
object ErrorPolicy {

    /** Posts [body] to the job's path, in the form every client sends; answers the task id. */
    suspend fun execute(endpoint: ApiEndpoint, body: JsonBody): CreatedTask = withContext(Dispatchers.IO) {
        val config = NetworkClient.config
        val path = ApiUrls.pathOf(endpoint)
        val url = if (path.startsWith("http")) path else (config.baseUrl?.invoke() ?: "") + path
        val context = AppContext.context
        val params = linkedMapOf(
            "modetype" to 1.toString(), "pkg" to context.applicationContext.packageName,
            "version" to AppInfo.versionName(context),
        )
        val form = FormBody.Builder()
        for ((key, value) in params) form.add(key, value)
        val json = body.toJson().toString()
        params["data"] = json
        form.add("data", config.encrypt(json))
        val request = Request.Builder().url(url).post(form.build()).build()
        val requestTime = System.currentTimeMillis()
        val requestLog = RequestLog(url, request.url.encodedPath, request.method, emptyMap(), json, params, requestTime)
        val response = try {
            config.client.newCall(request).execute()
        } catch (e: Exception) {
            ListenerRegistry.listeners.forEach {
                it.onResult(requestLog, ResponseLog(-1, e.javaClass.simpleName, -1, e.message, "", System.currentTimeMillis()))
            }
            throw e
        }
        val text = response.body?.string()
        val parsed = if (response.isSuccessful && !text.isNullOrEmpty()) {
            val decrypted = config.decrypt(text)
            config.resultMapper?.map(decrypted) ?: ParsedResult(null, decrypted, null)
        } else ParsedResult(null, null, null)
        ListenerRegistry.listeners.forEach {
            it.onResult(requestLog, ResponseLog(response.code, response.message, parsed.code, parsed.message, parsed.data, System.currentTimeMillis()))
        }
        val data = parsed.data
        if (!data.isNullOrEmpty()) return@withContext CreatedTask(data)
        if (!response.isSuccessful) {
            ErrorLogger.log(url, json, "http error:${response.code}:${response.message}")
            throw ApiException(httpCode = response.code, message = response.message)
        }
        ErrorLogger.log(url, json, "business error:${parsed.code}:${parsed.message}")
        throw ApiException(code = parsed.code ?: -100, message = parsed.message)
    }

    /**
     * Whether a poll stops on [error]: a cancellation, or a business error other than code 0
     * (code 0 with no data is "still processing"). HTTP and connection errors are retried.
     */
    fun shouldThrow(error: Throwable): Boolean =
        error is CancellationException || (error is ApiException && error.type == 1 && error.code != 0)

    /** A business error that a new task may get past: the task is created again on the next try. */
    fun isRetryable(error: Throwable): Boolean = error is ApiException && !shouldThrow(error)
}
