/*
 * Parses a filter response body: a body that is not a JSON object makes the JSONObject constructor
 * throw JSONException. items is set only from the second array lookup, copying each element by
 * index. When that array is missing, items keeps its previous value, which is null on a new
 * instance.
 */
package ai.filter.net

import network.ResultParser

import org.json.JSONException
import org.json.JSONObject

import strings.StringDecoder

class FilterResponse : ResultParser {
    var items: ArrayList<String>? = null

    @Throws(JSONException::class)
    override fun parse(body: String) {
        val root = JSONObject(body)

        root.optJSONArray(StringDecoder.decode("", ""))?.let { array ->
            val list = ArrayList<String>()
            for (i in 0 until array.length()) {
                list.add(array.getString(i))
            }
        }

        root.optJSONArray(StringDecoder.decode("", ""))?.let { array ->
            val list = ArrayList<String>()
            for (i in 0 until array.length()) {
                list.add(array.getString(i))
            }
            items = list
        }

        root.optInt(StringDecoder.decode("", ""))
    }
}
