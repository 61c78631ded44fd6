/*
 * Base model for a saved asset with a creation time, a title and a path. It reads and writes these
 * fields as a JSONObject and checks that the files it needs exist on the device. Subclasses supply
 * the file lists through getPaths and extend readJson and toJson, calling the base versions first.
 */
package app.model2

import android.content.Context
import strings.StringDecoder
import org.json.JSONException
import org.json.JSONObject
import util.Utils

abstract class Asset {
    var createdTime: Long = 0
    var title: String? = null
    var path: String? = null

    /**
     * Returns false at the first missing entry. Font entries are resolved with Utils.fontFile, and
     * resource entries with Utils.getAssetFile under createdTime written as a decimal string.
     * Empty lists give true.
     */
    fun filesExist(context: Context): Boolean {
        val paths = getPaths()
        for (file in paths.files) {
            if (!Utils.fontFile(context, file).exists()) return false
        }
        for (resource in paths.resources) {
            if (!Utils.getAssetFile(context, createdTime.toString(), resource).exists()) return false
        }
        return true
    }

    abstract fun getPaths(): AssetPaths

    @Throws(JSONException::class)
    open fun readJson(json: JSONObject) {
        // optLong and optString do not throw for absent keys: the time stays 0, and title and path
        // become empty strings rather than null.
        createdTime = json.optLong(StringDecoder.decode("", ""))
        title = json.optString(StringDecoder.decode("", ""))
        path = json.optString(StringDecoder.decode("", ""))
    }

    @Throws(JSONException::class)
    open fun toJson(): JSONObject {
        val json = JSONObject()
        json.put(StringDecoder.decode("", ""), createdTime)
        // A null title or path is left out of the JSON, not written as null.
        title?.let { json.put(StringDecoder.decode("", ""), it) }
        path?.let { json.put(StringDecoder.decode("", ""), it) }
        return json
    }
}
