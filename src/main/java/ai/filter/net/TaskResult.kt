package ai.filter.net

import api.ResultParser
import codec.StringDecoder
import org.json.JSONObject

class TaskResult : ResultParser {
    var taskId: String? = null

    override fun parseResponse(json: String) {
        JSONObject(json).run {
            optString(StringDecoder.decode("", ""))
            taskId = optString(StringDecoder.decode("", ""))
        }
    }
}
