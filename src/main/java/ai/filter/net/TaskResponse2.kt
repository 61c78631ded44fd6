/*
 * Parses a poll reply's data JSON: one field is read and discarded, another is stored as
 * resultUrl, which optString sets to an empty string when absent.
 */
package ai.filter.net

import strings.StringDecoder

import network.ResultParser

import org.json.JSONException
import org.json.JSONObject

/** 轮询查询接口的解析器。 */
class TaskResponse2 : ResultParser {
    var resultUrl: String? = null

    @Throws(JSONException::class)
    override fun parse(json: String) {
        val respJson = JSONObject(json)
        respJson.optString(StringDecoder.decode("", ""))
        resultUrl = respJson.optString(StringDecoder.decode("", ""))
    }
}
