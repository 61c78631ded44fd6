/*
 * Reads a text template's parts from JSON into mutable objects. StickerLayer reads its own fields
 * and passes nested objects to SizedItem and TextStyle, and each array element to ShadowSpec.
 * Missing strings become null through ifEmpty, missing numbers take the defaults given to
 * optDouble and optInt, and optDoubleOrNull keeps an absent number apart from zero. Each toJson
 * writes only the fields it lists, so ShadowSpec, for one, writes only its colour.
 */
package sticker

import org.json.JSONArray
import org.json.JSONObject
import strings.StringDecoder

// The parts of a text template (app.model2.AssetGroup / SingleSource), read from its JSON.

private fun JSONObject.optDoubleOrNull(key: String): Double? = if (has(key)) optDouble(key) else null

/** One item of a text template. */
abstract class StickerItem {
    var path: String? = null

    open fun readJson(json: JSONObject) {
        // optString returns an empty string for an absent key, so ifEmpty maps both a missing and
        // an empty path to null.
        path = json.optString(StringDecoder.decode("", "")).ifEmpty { null }
    }

    /**
     * putOpt skips a null value, so an item without a path writes no path key.
     */
    open fun toJson(): JSONObject = JSONObject().putOpt(StringDecoder.decode("", ""), path)
}

/** The text layer of a template: its style, its frame picture, its shadows and its turn. */
class StickerLayer : StickerItem() {
    var label: String? = null
    var image: SizedItem? = null
    var textStyle: TextStyle? = null
    /**
     * Both getters read textStyle, so style and imageRef change whenever textStyle is replaced.
     */
    val style: TextStyle? get() = textStyle
    val imageRef: TextStyle? get() = textStyle
    var shadows: List<ShadowSpec>? = null
    var rotation = 0.0

    override fun readJson(json: JSONObject) {
        super.readJson(json)
        label = json.optString(StringDecoder.decode("", "")).ifEmpty { null }
        rotation = json.optDouble(StringDecoder.decode("", ""), 0.0)
        // A new SizedItem is made only when the nested object exists; when it is absent, any
        // earlier image is kept, not cleared.
        json.optJSONObject(StringDecoder.decode("", ""))?.let { image = SizedItem().apply { readJson(it) } }
        json.optJSONObject(StringDecoder.decode("", ""))?.let { textStyle = TextStyle().apply { readJson(it) } }
        // Each array element becomes a ShadowSpec in array order; getJSONObject throws if an
        // element is not an object.
        json.optJSONArray(StringDecoder.decode("", ""))?.let { a -> shadows = (0 until a.length()).map { ShadowSpec().apply { readJson(a.getJSONObject(it)) } } }
    }

    /**
     * Extends the base path key: rotation is always written, while label and the nested parts
     * appear only when non-null.
     */
    override fun toJson(): JSONObject = super.toJson()
        .putOpt(StringDecoder.decode("", ""), label)
        .put(StringDecoder.decode("", ""), rotation)
        .putOpt(StringDecoder.decode("", ""), image?.toJson())
        .putOpt(StringDecoder.decode("", ""), textStyle?.toJson())
        .putOpt(StringDecoder.decode("", ""), shadows?.let { JSONArray(it.map(ShadowSpec::toJson)) })
}

/** The frame picture of a text layer and the box the text fits in. */
class SizedItem : StickerItem() {
    var width = 0.0
    var height = 0.0
    var paddingX = 0.0
    var paddingY = 0.0
    var offsetX = 0.0
    var offsetY = 0.0
    var scale = 0.0

    override fun readJson(json: JSONObject) {
        super.readJson(json)
        // Absent sizes, paddings and offsets read as 0.0.
        width = json.optDouble(StringDecoder.decode("", ""), 0.0)
        height = json.optDouble(StringDecoder.decode("", ""), 0.0)
        paddingX = json.optDouble(StringDecoder.decode("", ""), 0.0)
        paddingY = json.optDouble(StringDecoder.decode("", ""), 0.0)
        offsetX = json.optDouble(StringDecoder.decode("", ""), 0.0)
        offsetY = json.optDouble(StringDecoder.decode("", ""), 0.0)
    }
}

/** A picture of a template placed beside its text. */
class PositionedImage : StickerItem() {
    /**
     * gravity falls back to 0 when its key is absent, while the margins stay null.
     */
    class LayoutParams(val gravity: Int, val marginX: Double?, val marginY: Double?)

    var width: Double? = null
    var height: Double? = null
    var layoutParams: LayoutParams? = null

    override fun readJson(json: JSONObject) {
        super.readJson(json)
        // Unlike SizedItem, an absent size stays null rather than 0.0; a key that is present but
        // not a number gives NaN.
        width = json.optDoubleOrNull(StringDecoder.decode("", ""))
        height = json.optDoubleOrNull(StringDecoder.decode("", ""))
        // layoutParams is set only when the nested object exists, and otherwise keeps its earlier
        // value.
        json.optJSONObject(StringDecoder.decode("", ""))?.let {
            layoutParams = LayoutParams(it.optInt(StringDecoder.decode("", "")), it.optDoubleOrNull(StringDecoder.decode("", "")), it.optDoubleOrNull(StringDecoder.decode("", "")))
        }
    }
}

/** One shadow of a template's text. */
class ShadowSpec {
    var color: String? = null
    var offsetX = 0.0
    var offsetY = 0.0
    var strokeWidth = 0
    var blurRadius = 0.0
    /**
     * Opacity defaults to 100 when absent, while the other numbers default to 0.
     */
    var opacity = 100

    fun readJson(json: JSONObject) {
        color = json.optString(StringDecoder.decode("", "")).ifEmpty { null }
        offsetX = json.optDouble(StringDecoder.decode("", ""), 0.0)
        offsetY = json.optDouble(StringDecoder.decode("", ""), 0.0)
        strokeWidth = json.optInt(StringDecoder.decode("", ""))
        blurRadius = json.optDouble(StringDecoder.decode("", ""), 0.0)
        opacity = json.optInt(StringDecoder.decode("", ""), 100)
    }

    /**
     * Only the colour is written, and only when it is non-null.
     */
    fun toJson(): JSONObject = JSONObject().putOpt(StringDecoder.decode("", ""), color)
}

/** The text style of a template: font, colours, stroke, shadow, spacing. */
class TextStyle {
    var text: String? = null
    var fontName: String? = null
    var fontPath: String? = null
    /**
     * color skips ifEmpty, so it is never null; an absent key leaves the empty string from
     * optString.
     */
    var color = ""
    var opacity = 100
    var alignment = 0
    var fontSize = 0
    var letterSpacing = 0
    var strokeColor: String? = null
    var strokeOpacity: Int? = null
    var strokeWidth: Int? = null
    var shadowColor: String? = null
    var shadowOpacity: Int? = null

    fun readJson(json: JSONObject) {
        text = json.optString(StringDecoder.decode("", "")).ifEmpty { null }
        fontName = json.optString(StringDecoder.decode("", "")).ifEmpty { null }
        fontPath = json.optString(StringDecoder.decode("", "")).ifEmpty { null }
        color = json.optString(StringDecoder.decode("", ""))
        opacity = json.optInt(StringDecoder.decode("", ""), 100)
        alignment = json.optInt(StringDecoder.decode("", ""))
        fontSize = json.optInt(StringDecoder.decode("", ""))
        letterSpacing = json.optInt(StringDecoder.decode("", ""))
        strokeColor = json.optString(StringDecoder.decode("", "")).ifEmpty { null }
        // Stroke opacity and width are read only when a stroke colour was found, and otherwise
        // stay null. Example: a stroke colour with no opacity key gives strokeOpacity 100 and
        // strokeWidth 0.
        strokeOpacity = if (strokeColor != null) json.optInt(StringDecoder.decode("", ""), 100) else null
        strokeWidth = if (strokeColor != null) json.optInt(StringDecoder.decode("", "")) else null
        shadowColor = json.optString(StringDecoder.decode("", "")).ifEmpty { null }
        // The same rule as the stroke: shadowOpacity is null unless a shadow colour was read.
        shadowOpacity = if (shadowColor != null) json.optInt(StringDecoder.decode("", ""), 100) else null
    }

    /**
     * Writes the font name only when it is non-null, and always writes the colour.
     */
    fun toJson(): JSONObject = JSONObject().putOpt(StringDecoder.decode("", ""), fontName).put(StringDecoder.decode("", ""), color)
}
