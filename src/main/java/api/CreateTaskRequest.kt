package api

import network.JsonBody
import org.json.JSONArray
import org.json.JSONObject
import strings.StringDecoder

/** The AI edit task: the uploaded pictures' URLs, the prompt, how many results, the model type, the resolution mode and the prompt as typed. */
class CreateTaskRequest(
    private val urls: List<String>,
    private val prompt: String,
    private val count: Int,
    private val type: Int,
    private val mode: Int,
    private val customPrompt: String,
) : JsonBody {
    override fun toJson(): JSONObject = JSONObject()
        .put(StringDecoder.decode("", ""), JSONArray(urls))
        .put(StringDecoder.decode("", ""), prompt)
        .put(StringDecoder.decode("", ""), count)
        .put(StringDecoder.decode("", ""), type)
        .put(StringDecoder.decode("", ""), mode)
        .put(StringDecoder.decode("", ""), customPrompt)
}
