package app.eraser

import org.json.JSONObject

/** One recorded step (a brush path with its paint) of an eraser command, kept as its JSON. */
class CmdItem(private val json: JSONObject) {
    fun toJson(): JSONObject = json
}
