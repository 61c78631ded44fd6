package k2

import org.json.JSONObject

/** One AI-filter template of the banner: its [key], its [name] and whether it works on a face. */
class TemplateItem(val key: String, val name: String, val needsFace: Boolean) {
    companion object {
        fun fromJson(json: JSONObject) = TemplateItem(json.optString("key"), json.optString("name"), json.optBoolean("face"))
    }
}
