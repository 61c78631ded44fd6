/*
 * Holds the image URL and task type for a colorize job and writes both into a JSON object under
 * two fixed keys.
 */
package ai.filter.net

import strings.StringDecoder

import network.JsonBody

import org.json.JSONException
import org.json.JSONObject

/**
 * 创建智能上色任务的请求体。
 */
class TaskRequest(val imageUrl: String, val taskType: Int) : JsonBody {
    @Throws(JSONException::class)
    override fun toJson(): org.json.JSONObject {
        val body: org.json.JSONObject = JSONObject()
        body.put(StringDecoder.decode("", ""), imageUrl)
        body.put(StringDecoder.decode("", ""), taskType)
        return body
    }
}
