/*
 * Parses a JSON reply into taskId, which optString sets to an empty string when the key is
 * missing.
 */
package ai.filter.net

import network.ResultParser
import strings.StringDecoder
import org.json.JSONObject

class TaskResult : ResultParser {
    var taskId: String? = null

    override fun parse(json: String) {
        JSONObject(json).run {
            optString(StringDecoder.decode("", ""))
            taskId = optString(StringDecoder.decode("", ""))
        }
    }
}
