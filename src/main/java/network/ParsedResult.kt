package network

import org.json.JSONObject

/** The server's answer envelope: its business code, message and the `data` payload as a string. */
class ParsedResult(val code: Int?, val message: String?, val data: String?)

/** Reads the envelope `{"code":…, "message":…, "data":…}` (the names of [ParsedResult]'s fields). */
object ResultMapper {
    fun map(body: String): ParsedResult {
        val json = JSONObject(body)
        val code = if (json.has("code")) json.optInt("code") else null
        return ParsedResult(code, json.optString("message", null), json.opt("data")?.toString()?.takeIf { it != "null" })
    }
}
