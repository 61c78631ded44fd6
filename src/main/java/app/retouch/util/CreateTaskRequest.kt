package app.retouch.util

import network.JsonBody
import org.json.JSONObject
import strings.StringDecoder

/** A task on one uploaded picture: its URL. */
class CreateTaskRequest(private val imageUrl: String) : JsonBody {
    override fun toJson(): JSONObject = JSONObject().put(StringDecoder.decode("", ""), imageUrl)
}
