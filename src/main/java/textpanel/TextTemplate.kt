package textpanel

import app.model2.AssetGroup
import org.json.JSONArray
import org.json.JSONObject
import strings.StringDecoder

/** A text template file: its format version and its groups of layers. */
class TextTemplate {
    var version = 0
    var assets: List<AssetGroup> = emptyList()

    fun toJson(): JSONObject = JSONObject().put(StringDecoder.decode("", ""), version)
        .put(StringDecoder.decode("", ""), JSONArray(assets.map { group -> JSONArray(group.items.map { it.toJson() }) }))
}
