/*
 * Both calls go to the `FACE_RETAKE` endpoint through `ErrorPolicy`. `createTask` sends the face
 * rectangle as a four-number array (left, top, right, bottom), the template path, the retake flag
 * and the image URL, and answers the response data as the task id. `queryResult` sends that id and
 * parses the result URLs. A caller repeats it while it returns null.
 */
package retake

import app.retouch.util.ApiEndpoint
import app.retouch.util.ErrorPolicy
import face.FaceInfo
import network.JsonBody
import org.json.JSONArray
import org.json.JSONObject
import strings.StringDecoder

/** A face retake task's result: the URLs of its pictures. */
class FaceRetakeResult(val urls: List<String>)

/** The AI server's face retake job: create a task, query its result. */
object FaceRetakeApi {
    suspend fun createTask(imageUrl: String, face: FaceInfo, templatePath: String, enableRetake: Boolean): String =
        ErrorPolicy.execute(ApiEndpoint.FACE_RETAKE, object : JsonBody {
            override fun toJson(): JSONObject = JSONObject()
                .put(StringDecoder.decode("", ""), JSONArray(listOf(face.rect.left, face.rect.top, face.rect.right, face.rect.bottom)))
                .put(StringDecoder.decode("", ""), templatePath)
                .put(StringDecoder.decode("", ""), enableRetake)
                .put(StringDecoder.decode("", ""), imageUrl)
        }).data

    /** One query; null while the task is still processing. */
    suspend fun queryResult(taskId: String): FaceRetakeResult? {
        val data = try {
            ErrorPolicy.execute(ApiEndpoint.FACE_RETAKE, object : JsonBody {
                override fun toJson(): JSONObject = JSONObject().put(StringDecoder.decode("", ""), taskId)
            }).data
        } catch (e: Exception) {
            // Retryable errors are read as "still processing" and answer null; all other errors
            // propagate.
            if (ErrorPolicy.isRetryable(e)) return null
            throw e
        }
        val value = JSONObject(data).opt(StringDecoder.decode("", ""))
        // An array gives each element as a URL (`["a","b"]` gives two). A single value gives a
        // one-item list, and a missing key gives an empty list.
        val urls = if (value is JSONArray) List(value.length()) { value.getString(it) } else listOfNotNull(value?.toString())
        return FaceRetakeResult(urls)
    }
}
