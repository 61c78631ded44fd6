// Stand-in for the AI server's AI edit prompt suggestions, added to AiServer as a route.
package aiserver

import org.json.JSONArray
import org.json.JSONObject

/** The server's prompt suggestions (a suggestion's fields share one hidden key, so its text is all it sends). */
private val editSuggestions = listOf("Turn the sky into a sunset", "Make it a snowy winter day", "Give it a watercolour look")

/** Answers a suggestions request (its one value: a language code such as "en") with the suggestions; other calls: null. */
internal fun editSuggestionList(call: AiServer.Call): JSONObject? {
    val language = call.value as? String ?: return null
    if (!language.matches(Regex("[a-z]{2,3}"))) return null
    val list = JSONArray()
    editSuggestions.forEach { list.put(JSONObject().put("", it)) }
    return JSONObject().put("code", 0).put("message", "ok").put("data", list)
}
