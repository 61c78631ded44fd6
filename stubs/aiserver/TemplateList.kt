// Stand-in for the AI server's template lists (the AI filter's banner), added to AiServer as a route.
package aiserver

import org.json.JSONArray
import org.json.JSONObject

/**
 * Answers a list request `{"": {"page": n, "key": k}}` with three templates of page n, the asked
 * key first; every other one works on a face. Other calls: null (not a list request).
 */
internal fun templateList(call: AiServer.Call): JSONObject? {
    val ask = call.value as? JSONObject ?: return null
    if (!ask.has("page")) return null
    val page = ask.getInt("page")
    val keys = (listOfNotNull(ask.optString("key").takeIf { it.isNotEmpty() }) + (1..3).map { "p${page}_$it" }).distinct().take(3)
    val list = JSONArray()
    keys.forEachIndexed { i, key -> list.put(JSONObject().put("key", key).put("name", "Filter $key").put("face", i % 2 == 0)) }
    return JSONObject().put("code", 0).put("message", "ok").put("data", list)
}
