// Stand-in for the AI server's recreate of an AI edit result, added to AiServer as a route.
package aiserver

import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/** How many recreates a result has at first. */
private const val RECREATES = 3

/** Recreates left, by result URL. */
private val left = ConcurrentHashMap<String, Int>()

/** The result whose count the last call asked. */
@Volatile private var asked: String? = null

/**
 * A call naming a result of one of [server]'s tasks asks how many recreates it has left (`{"": n}`);
 * the call right after it whose value is that number is its recreate: one fewer, answered with the
 * job's picture, that result (`{"": [url]}`), or a business error when none are left. Others: null.
 */
internal fun recreate(server: AiServer, call: AiServer.Call): JSONObject? {
    val value = call.value
    val result = asked
    asked = null
    if (value is String && server.isResult(value)) {
        asked = value
        return JSONObject().put("code", 0).put("message", "ok").put("data", JSONObject().put("", left.getOrPut(value) { RECREATES }))
    }
    if (result == null || value != left[result]) return null
    if (value == 0) return JSONObject().put("code", 1).put("message", "no recreates left")
    left[result] = (value as Int) - 1
    return JSONObject().put("code", 0).put("message", "ok").put("data", JSONObject().put("", JSONArray().put(result)))
}
