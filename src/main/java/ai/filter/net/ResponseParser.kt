/*
 * Parses a poll reply into a message and an optional TaskResultParser payload; loopQuery creates
 * it reflectively through its no-argument constructor.
 */
package ai.filter.net

import network.ResultParser
import org.json.JSONException
import org.json.JSONObject
import strings.StringDecoder

class ResponseParser : ResultParser {
    var message: String? = null
    var payload: TaskResultParser? = null

    @Throws(JSONException::class)
    override fun parse(json: String) {
        val o = JSONObject(json)
        o.optJSONObject(StringDecoder.decode("", ""))
            ?.let { inner ->
                val copy = JSONObject(inner.toString())
                copy.optString(StringDecoder.decode("", ""))
                copy.optString(StringDecoder.decode("", ""))
                copy.optString(StringDecoder.decode("", ""))
            }
        // optString returns an empty string, not null, when the key is missing.
        message = o.optString(StringDecoder.decode("", ""))
        o.optInt(StringDecoder.decode("", ""))
        // Payload stays null when the nested object is absent; when present it is parsed with
        // responseType 0.
        payload = o.optJSONObject(StringDecoder.decode("", ""))
            ?.let { TaskResultParser(0).also { e -> e.parse(it.toString()) } }
    }
}
