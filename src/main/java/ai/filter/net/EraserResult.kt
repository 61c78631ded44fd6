/*
 * Parses the data JSON of a query reply into a result URL, a list of int status codes and an
 * optional nested object, which TaskResultParser(0) parses into detail. Each value is read under a
 * key produced by StringDecoder.
 */
package ai.filter.net

import network.ResultParser

import org.json.JSONObject

import strings.StringDecoder

class EraserResult : ResultParser {
    /** 结果 url */
    var resultUrl: String? = null

    /** 状态码列表 */
    var statusCodes: List<Int>? = null

    /**
     * 任务结果返回
     * **/
    var detail: TaskResultParser? = null

    override fun parse(json: String) {
        JSONObject(json).run {
            val taskId = optString(StringDecoder.decode("", ""))
            resultUrl = optString(StringDecoder.decode("", ""))
            val err = optString(StringDecoder.decode("", ""))
            // An absent array leaves statusCodes null; a present one is copied element by element
            // with getInt.
            statusCodes = optJSONArray(StringDecoder.decode("", ""))?.let {
                (0 until it.length()).map { index -> it.getInt(index) }
            }
            val info = optJSONObject(StringDecoder.decode("", ""))
            detail = info?.let { TaskResultParser(0).apply { parse(it.toString()) } }
        }
    }
}
