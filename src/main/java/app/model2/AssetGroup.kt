/*
 * An asset made of sticker items, stored as a JSON array under ITEMS_KEY and rebuilt from a type
 * tag in each element. getPaths reports layer fonts as files. It reports layer, layer-image and
 * positioned-image paths as resources, which Asset.filesExist checks.
 */
package app.model2

import strings.StringDecoder
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import sticker.PositionedImage
import sticker.StickerItem
import sticker.StickerLayer

class AssetGroup : Asset() {
    var items: MutableList<StickerItem> = ArrayList()

    override fun getPaths(): AssetPaths {
        val layers = items.filterIsInstance<StickerLayer>()
        val files: List<String> = layers.mapNotNull { it.textStyle?.fontPath }
        // Resources are ordered as layer paths, then layer image paths, then positioned-image
        // paths (added below). Null paths are dropped and duplicates are kept.
        val resources = layers.mapNotNull { it.path } + layers.mapNotNull { it.image?.path }
        return AssetPaths(
            files,
            resources + items.filterIsInstance<PositionedImage>().mapNotNull { it.path }
        )
    }

    @Throws(JSONException::class)
    override fun readJson(json: JSONObject) {
        super.readJson(json)
        // Items are appended to the current list, so reading into a populated object adds to it. A
        // missing array leaves the list unchanged.
        if (json.has(ITEMS_KEY)) {
            val array = json.getJSONArray(ITEMS_KEY)
            for (i in 0 until array.length()) {
                val obj = array.getJSONObject(i)
                // Elements whose tag matches neither decoded value give null and are skipped
                // without error.
                val item: StickerItem? = when (obj.optString(StringDecoder.decode("", ""))) {
                    StringDecoder.decode("", "") -> StickerLayer()
                    StringDecoder.decode("", "") -> PositionedImage()
                    else -> null
                }
                item?.readJson(obj)
                item?.let { items.add(it) }
            }
        }
    }

    @Throws(JSONException::class)
    override fun toJson(): JSONObject {
        val json = super.toJson()
        val array = JSONArray()
        for (item in items) {
            array.put(item.toJson())
        }
        json.put(ITEMS_KEY, array)
        return json
    }

    /**
     * Only StickerLayer items are considered; the first with a null label wins, or null if there
     * is none.
     */
    fun getFirstItem(): StickerLayer? {
        return items.filterIsInstance<StickerLayer>().firstOrNull { it.label == null }
    }

    companion object {
        @JvmField
        val ITEMS_KEY: String = StringDecoder.decode("", "")
    }
}
