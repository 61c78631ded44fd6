/*
 * Request body for creating a task: serializes the image URL, style and scale into a JSON object
 * under keys produced by StringDecoder.
 */
package ai.filter.net

import network.JsonBody
import strings.StringDecoder
import org.json.JSONObject

class CreateTaskRequest(
    val imageUrl: String,
    val style: Int,
    val scale: Int,
) : JsonBody {
    override fun toJson(): JSONObject {
        return JSONObject().apply {
            put(StringDecoder.decode("", ""), imageUrl)
            put(StringDecoder.decode("", ""), style)
            put(StringDecoder.decode("", ""), scale)
        }
    }
}
