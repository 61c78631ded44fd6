// Stand-in for the AI server's list of AI edit models, added to AiServer as a route.
package aiserver

import org.json.JSONArray
import org.json.JSONObject

/** The server's AI edit models: their ids (a model's fields share one hidden key, so the id is all it sends). */
private val editModels = listOf(1, 2)

/** Answers a model-list request (its one value: whether the user pays) with the models; other calls: null. */
internal fun editModelList(call: AiServer.Call): JSONObject? {
    if (call.value !is Boolean) return null
    val list = JSONArray()
    editModels.forEach { list.put(JSONObject().put("", it)) }
    return JSONObject().put("code", 0).put("message", "ok").put("data", list)
}
