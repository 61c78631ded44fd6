package l0

import network.JsonBody
import org.json.JSONObject

/** Asks the server for the templates of an editor page ([page]), starting from [key]. */
class TemplateListRequest(private val page: Int, private val key: String?) : JsonBody {
    override fun toJson(): JSONObject = JSONObject().put("", JSONObject().put("page", page).put("key", key))
}
