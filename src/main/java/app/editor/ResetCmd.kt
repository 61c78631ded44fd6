package app.editor

import org.json.JSONObject

/** Marks a reset of the edits in the history; it carries no data. */
class ResetCmd : BaseCommand(4352, false, false), ImageCmd {
    override fun toJson(): JSONObject = JSONObject()
}
