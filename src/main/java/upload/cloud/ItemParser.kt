/*
 * Reads one string field of a JSON object into value, and optString makes a missing field an empty
 * string rather than null.
 */
package upload.cloud

import network.ResultParser
import org.json.JSONException
import org.json.JSONObject
import strings.StringDecoder

class ItemParser : ResultParser {

    var value: String? = null

    @Throws(JSONException::class)
    override fun parse(json: String) {
        val jsonObject = JSONObject(json)
        jsonObject.optString(StringDecoder.decode("", ""))
        value = jsonObject.optString(StringDecoder.decode("", ""))
    }
}
