/*
 * Builds the body for a single filter query: toJson puts the prompt, the mode, the image URL and a
 * format value fixed at 1 into one JSONObject under decoded keys.
 */
package ai.filter.net

import network.JsonBody as ParsedResultSource

import org.json.JSONObject

import strings.StringDecoder

class FilterRequest(
    val prompt: String,
    val mode: Int,
    val imageUrl: String
) : ParsedResultSource {
    val format: Int = 1

    override fun toJson(): JSONObject {
        return JSONObject().apply {
            put(StringDecoder.decode("", ""), prompt)
            put(StringDecoder.decode("", ""), mode)
            put(StringDecoder.decode("", ""), imageUrl)
            put(StringDecoder.decode("", ""), format)
        }
    }
}
