/*
 * Holds ten integer slider values and converts them to and from a flat JSON object keyed by each
 * field's name. fromJson overwrites every field in place, and toJson writes every field, so the
 * two are round-trip symmetric.
 */
package app.editor

import org.json.JSONObject
import serialization.JsonBody
import serialization.ResultParser

/** The Adjust panel's slider values (0 is unchanged). */
data class AdjustmentParams(
    var brightness: Int = 0,
    var contrast: Int = 0,
    var saturation: Int = 0,
    var exposure: Int = 0,
    var highlights: Int = 0,
    var shadows: Int = 0,
    var warmth: Int = 0,
    var sharpness: Int = 0,
    var vignette: Int = 0,
    var grain: Int = 0
) : ResultParser, JsonBody {

    /**
     * Pairs each value with its JSON key as read at call time. A renamed key must also change in
     * fromJson, which spells the keys out again.
     */
    private fun fields() = listOf(
        "brightness" to brightness, "contrast" to contrast, "saturation" to saturation, "exposure" to exposure,
        "highlights" to highlights, "shadows" to shadows, "warmth" to warmth, "sharpness" to sharpness,
        "vignette" to vignette, "grain" to grain
    )

    /**
     * optInt gives 0 for a missing or non-numeric key, so absent sliders fall back to unchanged.
     * For example, {"brightness":12} gives brightness 12 and the other nine 0. Text that is not
     * valid JSON makes the constructor throw.
     */
    override fun fromJson(jsonString: String) {
        val json = JSONObject(jsonString)
        brightness = json.optInt("brightness")
        contrast = json.optInt("contrast")
        saturation = json.optInt("saturation")
        exposure = json.optInt("exposure")
        highlights = json.optInt("highlights")
        shadows = json.optInt("shadows")
        warmth = json.optInt("warmth")
        sharpness = json.optInt("sharpness")
        vignette = json.optInt("vignette")
        grain = json.optInt("grain")
    }

    /**
     * Keys are written in the order fields() lists them.
     */
    override fun toJson(): JSONObject = JSONObject().apply { fields().forEach { (name, value) -> put(name, value) } }
}
