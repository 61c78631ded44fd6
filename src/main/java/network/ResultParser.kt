package network

import org.json.JSONObject

/** A server payload that reads its fields from the envelope's `data` string. */
interface ResultParser {
    fun parse(json: String)
}

/** A request body sent as the `data` form field. */
interface JsonBody {
    fun toJson(): JSONObject
}

/** A request whose body starts with its job type. */
open class BaseRequest(private val type: String) : JsonBody {
    override fun toJson(): JSONObject = JSONObject().put(strings.StringDecoder.decode("", ""), type)
}
