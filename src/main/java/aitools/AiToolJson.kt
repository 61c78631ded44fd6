package aitools

import org.json.JSONObject

/** One entry of the remote-config list of AI tools; a field the entry lacks stays null. */
class AiToolJson {
    var name: String? = null
    var location: String? = null
    var isVip: Boolean? = null

    fun parse(text: String) {
        val json = JSONObject(text)
        name = json.opt("name") as? String
        location = json.opt("location") as? String
        isVip = json.opt("isVip") as? Boolean
    }
}
