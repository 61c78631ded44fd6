package app.editor

import org.json.JSONArray
import org.json.JSONObject
import strings.StringDecoder

/**
 * What the draft of an [OperationTask] holds: the cursor ([value]), the history ([items]) and the
 * root commands ([extraItems]). Each command is written as its kind and its JSON, the form
 * [CommandParser] reads back.
 */
data class CmdData(val value: Int, val items: List<BaseCommand>?, val extraItems: List<BaseCommand>?) {
    companion object {
        fun toJsonArray(items: List<BaseCommand>): JSONArray = JSONArray().apply { items.forEach { put(toJson(it)) } }

        /** Makes [array] (the JSON of [old]) the JSON of [new]: keeps the common start, rewrites the rest. */
        fun appendDiff(old: List<BaseCommand>, new: List<BaseCommand>, array: JSONArray) {
            var same = 0
            while (same < old.size && same < new.size && old[same] == new[same]) same++
            while (array.length() > same) array.remove(array.length() - 1)
            for (i in same until new.size) array.put(toJson(new[i]))
        }

        private fun toJson(command: BaseCommand): JSONObject = JSONObject()
            .put(StringDecoder.decode("", ""), command.kind)
            .put(StringDecoder.decode("", ""), (command as? ImageCmd)?.toJson() ?: JSONObject())
    }
}
