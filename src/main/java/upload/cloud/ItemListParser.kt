/*
 * Parses a JSON object holding an array whose elements are each parsed by an ItemParser into a
 * list.
 */
package upload.cloud

import network.ResultParser
import org.json.JSONException
import org.json.JSONObject
import strings.StringDecoder
import java.util.ArrayList

class ItemListParser : ResultParser {
    var items: ArrayList<ItemParser>? = null

    @Throws(JSONException::class)
    override fun parse(json: String) {
        val jsonObject = JSONObject(json)
        // A missing key leaves items null, not empty; each element is read as a string and parsed
        // as a JSON object, so an element that is not object text throws JSONException.
        val itemsArray = jsonObject.optJSONArray(StringDecoder.decode("", ""))
        items = itemsArray?.let {
            ArrayList<ItemParser>().apply {
                for (i in 0 until itemsArray.length()) {
                    val item = ItemParser()
                    val itemContent = itemsArray.getString(i)
                    item.parse(itemContent)
                    add(item)
                }
            }
        }
    }
}
