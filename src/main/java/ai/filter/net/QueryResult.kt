/*
 * Parses a JSON response body and keeps one string field of it in resultData; RemoveBgApi creates
 * one per non-empty result payload while polling.
 */
package ai.filter.net

import strings.StringDecoder

import network.ResultParser

import org.json.JSONException
import org.json.JSONObject

class QueryResult : ResultParser {
    @JvmField
    var resultData: String? = null

    @Throws(JSONException::class)
    override fun parse(json: String) {
        val jsonObject = JSONObject(json)
        jsonObject.optString(StringDecoder.decode("", ""))
        // optString returns a default instead of throwing when the key is absent, so only
        // malformed JSON raises JSONException here.
        resultData = jsonObject.optString(StringDecoder.decode("", ""))
    }
}
