package serialization

import org.json.JSONObject

/** An object that writes itself as JSON. */
interface JsonBody {
    fun toJson(): JSONObject
}
