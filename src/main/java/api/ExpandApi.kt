/*
 * Sends the Expand job to the AI server and reads back its pictures, with both calls going through
 * ErrorPolicy.execute on ApiEndpoint.EXPAND. submitTask posts the picture URL, size, margins and
 * mode, and returns the response's data. queryTask asks about that task id and turns the reply's
 * output object into up to three picture strings.
 */
package api

import app.retouch.util.ApiEndpoint
import app.retouch.util.ErrorPolicy
import kotlinx.coroutines.delay
import network.JsonBody
import org.json.JSONArray
import org.json.JSONObject
import strings.StringDecoder

/** The AI server's Expand job: submit a picture with its margins, query the task's pictures. */
object ExpandApi {
    class Output(val image1: String?, val image2: String?, val image3: String?)

    class Query(val output: Output?)

    /**
     * The margins go out as one JSON array built from the IntArray's list. The result is the
     * response's data, which may be null.
     */
    suspend fun submitTask(url: String, width: Int, height: Int, margins: IntArray, mode: Int): String? =
        ErrorPolicy.execute(ApiEndpoint.EXPAND, object : JsonBody {
            override fun toJson(): JSONObject = JSONObject()
                .put(StringDecoder.decode("", ""), width).put(StringDecoder.decode("", ""), height)
                .put(StringDecoder.decode("", ""), JSONArray(margins.toList())).put(StringDecoder.decode("", ""), mode)
                .put(StringDecoder.decode("", ""), url)
        }).data

    /** Polls the task until it has its pictures. */
    suspend fun queryTask(taskId: String): Query? {
        // The loop repeats only after a retryable failure. The first reply that arrives ends it,
        // whether or not it holds pictures.
        while (true) {
            val data = try {
                ErrorPolicy.execute(ApiEndpoint.EXPAND, object : JsonBody {
                    override fun toJson(): JSONObject = JSONObject().put(StringDecoder.decode("", ""), taskId)
                }).data
            } catch (e: Exception) {
                // Errors that are not retryable reach the caller. Retryable ones wait one second
                // and try again, with no limit on the number of attempts.
                if (!ErrorPolicy.isRetryable(e)) throw e
                delay(1000)
                continue
            }
            // A reply with no output object gives a Query whose output is null, rather than a null
            // Query.
            val output = JSONObject(data).optJSONObject(StringDecoder.decode("", "")) ?: return Query(null)
            // optString fills a missing picture field with an empty string, not null.
            return Query(Output(output.optString(StringDecoder.decode("", "")), output.optString(StringDecoder.decode("", "")), output.optString(StringDecoder.decode("", ""))))
        }
    }
}
