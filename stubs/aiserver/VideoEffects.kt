// Stand-in for the AI server's AI-video calls (effect list, today's generation quota), added to AiServer as a route.
package aiserver

import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.TimeZone

/**
 * Answers from its data file (`video_effects.json`): an empty body asks for the effect list (one
 * `{"": <id>}` per effect), a time-zone id for the quota of the user's day (`{"": <videos left>}`).
 * Other calls: null.
 */
internal fun videoEffects(call: AiServer.Call): JSONObject? {
    val value = call.value
    val data = JSONObject(File("stubs/aiserver/video_effects.json").readText())
    val answer: Any = when {
        call.json.length() == 0 -> data.getJSONArray("effects").let { ids -> JSONArray(List(ids.length()) { JSONObject().put("", ids.getString(it)) }) }
        value is String && value in TimeZone.getAvailableIDs() -> JSONObject().put("", data.getInt("quota"))
        else -> return null
    }
    return JSONObject().put("code", 0).put("message", "ok").put("data", answer)
}
