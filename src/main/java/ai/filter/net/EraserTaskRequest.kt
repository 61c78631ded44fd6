/*
 * Request payload for createTask: the BaseRequest JSON for the given type, plus the image URL,
 * width and height under keys produced by StringDecoder.
 */
package ai.filter.net

import network.BaseRequest

import org.json.JSONObject

import strings.StringDecoder

internal class EraserTaskRequest(
    private val width: Int,
    private val height: Int,
    type: String,
    private val imageUrl: String,
) : BaseRequest(type) {
    override fun toJson(): JSONObject = super.toJson().apply {
        put(StringDecoder.decode("", ""), imageUrl)
        put(StringDecoder.decode("", ""), width)
        put(StringDecoder.decode("", ""), height)
    }
}
