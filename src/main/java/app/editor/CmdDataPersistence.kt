/*
 * Keeps a JSON draft of command data under one preferences key and writes it out in the
 * background. buildDiffJson either patches the cached object with what changed since lastData or
 * builds a fresh one, and the caller holds the result in json and the data in lastData. Each
 * emission on flow, once two seconds pass without another, stores json's text under key; clear
 * drops both fields and the stored entry.
 */
package app.editor

import app.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import logging.Logger2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import prefs.PrefsStore
import strings.StringDecoder
import kotlinx.coroutines.flow.debounce

class CmdDataPersistence(val key: String){
    val flow = MutableSharedFlow<Unit>()
    /**
     * Cached draft object that the saver serializes and buildDiffJson patches in place.
     */
    var json: JSONObject? = null
    /**
     * Data the cached json reflects; it must be set whenever json is, since the incremental path
     * unwraps it.
     */
    var lastData: CmdData? = null

    companion object {
        /**
         * When [incremental] and a cached json exists, merges the changes since [CmdDataPersistence.lastData]
         * into it; otherwise serializes [data] into a new object.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun buildDiffJson(persistence: CmdDataPersistence, data: CmdData, incremental: Boolean): JSONObject {
            if (incremental) {
                val cached = persistence.json
                if (cached != null) {
                    val last = persistence.lastData!!
                    // Only fields that differ from lastData are rewritten, so untouched ones keep
                    // their earlier contents.
                    if (last.value != data.value) {
                        cached.put(StringDecoder.decode("", ""), data.value)
                    }
                    if (last.items != data.items) {
                        // The array already in the cached object, or a new one, is handed to
                        // appendDiff with the old and new lists, then put back.
                        val array = cached.optJSONArray(StringDecoder.decode("", "")) ?: JSONArray()
                        CmdData.appendDiff(last.items ?: emptyList(), data.items ?: emptyList(), array)
                        cached.put(StringDecoder.decode("", ""), array)
                    }
                    if (last.extraItems != data.extraItems) {
                        val array = cached.optJSONArray(StringDecoder.decode("", "")) ?: JSONArray()
                        CmdData.appendDiff(last.extraItems ?: emptyList(), data.extraItems ?: emptyList(), array)
                        cached.put(StringDecoder.decode("", ""), array)
                    }
                    return cached
                }
            }
            val result = JSONObject()
            result.put(StringDecoder.decode("", ""), data.items?.let { CmdData.toJsonArray(it) })
            result.put(StringDecoder.decode("", ""), data.extraItems?.let { CmdData.toJsonArray(it) })
            result.put(StringDecoder.decode("", ""), data.value)
            return result
        }
    }

    /** Forgets the saved draft. */
    fun clear() {
        json = null
        lastData = null
        PrefsStore.prefs(AppContext.context).edit().remove(key).apply()
    }

    init {
        MainScope().launch(Dispatchers.IO) {
            // debounce waits for two seconds of quiet, so a burst of emissions costs one write on
            // the IO dispatcher.
            flow.debounce(2000L).collect {
                runCatching() {
                    val jsonStr = json.toString()
                    PrefsStore.prefs(AppContext.context).edit().putString(key, jsonStr).apply()
                }.exceptionOrNull()?.let { throwable ->
                    Logger2.logException("CmdDataPersistence updateCacheFlow error", throwable)
                }
            }
        }
    }
}
