/*
 * Reads a result URL and a message from a task result object, with the branch picked by
 * responseType; ResponseParser always passes 0.
 */
package ai.filter.net

import network.ResultParser
import org.json.JSONException
import org.json.JSONObject
import strings.StringDecoder

class TaskResultParser(val responseType: Int) : ResultParser {
    var resultUrl: String? = null
    var message: String? = null

    @Throws(JSONException::class)
    override fun parse(json: String) {
        // Both branches parse the JSON text and fill resultUrl and message via optString, so
        // missing keys give empty strings rather than null; malformed text throws JSONException.
        when (responseType) {
            0 -> {
                val o = JSONObject(json)
                resultUrl =
                    o.optString(StringDecoder.decode("", ""))
                o.optString(StringDecoder.decode("", ""))
                message =
                    o.optString(StringDecoder.decode("", ""))
            }

            else -> {
                val o = JSONObject(json)
                resultUrl =
                    o.optString(StringDecoder.decode("", ""))
                o.optString(StringDecoder.decode("", ""))
                message =
                    o.optString(StringDecoder.decode("", ""))
            }
        }
    }
}
