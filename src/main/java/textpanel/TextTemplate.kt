package textpanel

import app.model2.Asset
import app.model2.AssetGroup
import org.json.JSONArray
import org.json.JSONObject
import strings.StringDecoder

/**
 * A text template: in the list, the template [model] with the id [id], whose files may have to come
 * first; as a file, its format version and its groups of layers.
 */
class TextTemplate(val id: Long = 0, val model: Asset? = null) {
    var state = DownloadState.NONE
    var highlighted = false
    val needsDownload get() = model != null
    var version = 0
    var assets: List<AssetGroup> = emptyList()

    fun toJson(): JSONObject = JSONObject().put(StringDecoder.decode("", ""), version)
        .put(StringDecoder.decode("", ""), JSONArray(assets.map { group -> JSONArray(group.items.map { it.toJson() }) }))
}
