/*
 * An asset built on one optional TextStyle, whose font path is its only file dependency. The style
 * is nested as a JSON object under its own key, beside the base Asset fields.
 */
package app.model2

import strings.StringDecoder
import org.json.JSONException
import org.json.JSONObject
import sticker.TextStyle

class SingleSource : Asset() {
    var source: TextStyle? = null

    override fun getPaths(): AssetPaths {
        // A null source or null font path gives empty lists, so filesExist then returns true.
        val paths = source?.fontPath?.let { listOf(it) } ?: emptyList()
        return AssetPaths(paths, emptyList())
    }

    @Throws(JSONException::class)
    override fun readJson(json: JSONObject) {
        super.readJson(json)
        if (json.has(StringDecoder.decode("", ""))) {
            val obj = json.getJSONObject(StringDecoder.decode("", ""))
            val style = TextStyle()
            // source is assigned before parsing, so if style.readJson throws, the partly read
            // style stays attached.
            source = style
            style.readJson(obj)
        }
    }

    @Throws(JSONException::class)
    override fun toJson(): JSONObject {
        val json = super.toJson()
        source?.let { json.put(StringDecoder.decode("", ""), it.toJson()) }
        return json
    }
}
