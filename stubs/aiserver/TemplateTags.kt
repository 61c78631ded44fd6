// Stand-in for the AI server's tagged template lists (template list types 0-3), added to AiServer as a route.
package aiserver

import org.json.JSONObject
import java.io.File

/**
 * Answers a list request `{"": {"page": n, ...}}` for a template-list type n that its data file
 * (`template_tags.json`) holds: the templates of that list by tag name. Other calls: null.
 */
internal fun templateTags(call: AiServer.Call): JSONObject? {
    val page = (call.value as? JSONObject)?.optString("page") ?: return null
    val tags = JSONObject(File("stubs/aiserver/template_tags.json").readText()).optJSONObject(page) ?: return null
    return JSONObject().put("code", 0).put("message", "ok").put("data", tags)
}
