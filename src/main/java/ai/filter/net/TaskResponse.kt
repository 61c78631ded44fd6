/*
 * Holds the result of a portrait task, filled from the data string of a poll reply. Malformed JSON
 * makes parse throw JSONException.
 */
package ai.filter.net

import strings.StringDecoder
import network.ResultParser
import org.json.JSONException
import org.json.JSONObject

class TaskResponse : ResultParser {

    var resultUrl: String? = null

    @Throws(JSONException::class)
    override fun parse(json: String): Unit {
        val body = JSONObject(json)
        body.optString(StringDecoder.decode("", ""))
        // optString yields an empty string, not null, when the key is absent.
        this.resultUrl = body.optString(StringDecoder.decode("", ""))
        body.optInt(StringDecoder.decode("", ""))
    }
}
