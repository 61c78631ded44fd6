/*
 * Rebuilds editor commands from saved JSON and restores a draft into an OperationTask.
 * CommandParser is called once per step object: it reads the kind and data object, picks a command
 * type by kind, and appends the result to the list it was built with; unknown kinds add nothing.
 * loadDraft reads the saved text for the task's key, runs a parser per array entry into a history
 * list and a root list, then swaps the history in and clamps the cursor.
 */
package app.editor

import android.graphics.Matrix
import android.graphics.RectF
import android.net.Uri
import app.eraser.EraserStroke as CmdItem
import layers.RectCmd
import layers.TextListCmd
import app.sticker.text.TextSticker
import strings.StringDecoder
import org.json.JSONObject
import app.AppContext
import prefs.PrefsStore

/**
 * Appends to commands, which callers share across calls, so many step objects can fill one list.
 */
class CommandParser(val commands: MutableList<BaseCommand>) : Function1<JSONObject, Unit> {
    override fun invoke(json: JSONObject) {
        var command: BaseCommand?
        val kind = json.getInt(StringDecoder.decode("", ""))
        val data = json.getJSONObject(StringDecoder.decode("", ""))
        // kinds carrying the 0x1000 flag
        if ((kind and 0x1000) == 4096) {
            when (kind) {
                // Kinds 4104 and 4160 both build TaggedUriLoader, differing only in the tag
                // passed, 8 or 64.
                4104 -> {
                    StringDecoder.decode("", "")
                    val uri = Uri.parse(data.optString(StringDecoder.decode("", "")))
                    val text = data.optString(StringDecoder.decode("", ""))
                    command = TaggedUriLoader(uri, text, 8)
                }
                4160 -> {
                    StringDecoder.decode("", "")
                    val uri = Uri.parse(data.optString(StringDecoder.decode("", "")))
                    val text = data.optString(StringDecoder.decode("", ""))
                    command = TaggedUriLoader(uri, text, 64)
                }
                4098 -> {
                    StringDecoder.decode("", "")
                    val uri = Uri.parse(data.optString(StringDecoder.decode("", "")))
                    val i = data.optInt(StringDecoder.decode("", ""))
                    command = IndexedUriCmd(uri, i)
                }
                // Reset needs no fields from data.
                4352 -> command = ResetCmd()
                else -> {
                    StringDecoder.decode("", "")
                    val i = data.optInt(StringDecoder.decode("", ""))
                    val uri = Uri.parse(data.optString(StringDecoder.decode("", "")))
                    command = UriBitmapLoader(uri, i)
                }
            }
        } else if (kind == 3) {
            StringDecoder.decode("", "")
            val filter = AdjustmentParams()
            // Both parameter objects are filled from JSON strings nested inside data.
            val text = data.optString(StringDecoder.decode("", ""))
            filter.fromJson(text)
            val image = FilterParams()
            val text2 = data.optString(StringDecoder.decode("", ""))
            image.fromJson(text2)
            command = GpuImageCmd(filter, image)
        } else if (kind == 65536) {
            StringDecoder.decode("", "")
            val text = data.optString(StringDecoder.decode("", ""))
            val uri = Uri.parse(data.optString(StringDecoder.decode("", "")))
            val flag = data.optBoolean(StringDecoder.decode("", ""), false)
            command = LabeledUriCmd(text, uri, flag)
        } else if (kind == 4) {
            StringDecoder.decode("", "")
            val json2 = data.getJSONArray(StringDecoder.decode("", ""))
            val matrix = Matrix()
            // A non-numeric element or fewer than nine values ends the block before the matrix
            // changes, leaving it identity.
            runCatching() {
                val values = FloatArray(json2.length())
                for (i in 0 until json2.length()) {
                    val value = json2.getDouble(i)
                    values[i] = value.toFloat()
                }
                matrix.setValues(values)
            }
            // Unlike the matrix, a missing rect object throws out of the parser.
            val json3 = data.getJSONObject(StringDecoder.decode("", ""))
            val rect = RectF()
            val l = json3.optDouble(StringDecoder.decode("", ""))
            val top = json3.optDouble(StringDecoder.decode("", ""))
            val r = json3.optDouble(StringDecoder.decode("", ""))
            val b = json3.optDouble(StringDecoder.decode("", ""))
            rect.set(l.toFloat(), top.toFloat(), r.toFloat(), b.toFloat())
            command = EditCmd(rect, matrix)
        } else if (kind == 10) {
            StringDecoder.decode("", "")
            // Missing numbers read as 0 for the long and NaN for the doubles.
            val i = data.optLong(StringDecoder.decode("", ""))
            val a = data.optDouble(StringDecoder.decode("", ""))
            val b = data.optDouble(StringDecoder.decode("", ""))
            val c = data.optDouble(StringDecoder.decode("", ""))
            val d = data.optDouble(StringDecoder.decode("", ""))
            // The rect object is optional; without it rect2 stays all zeros.
            val json4 = data.optJSONObject(StringDecoder.decode("", ""))
            val rect2 = RectF()
            if (json4 != null) {
                val l2 = json4.optDouble(StringDecoder.decode("", ""))
                val top2 = json4.optDouble(StringDecoder.decode("", ""))
                val r2 = json4.optDouble(StringDecoder.decode("", ""))
                val b2 = json4.optDouble(StringDecoder.decode("", ""))
                rect2.set(l2.toFloat(), top2.toFloat(), r2.toFloat(), b2.toFloat())
            }
            command = RectCmd(i, a.toFloat(), b.toFloat(), c.toFloat(), d.toFloat(), rect2)
        } else if (kind == 5) {
            StringDecoder.decode("", "")
            // A missing array yields a step with no strokes, not an error.
            val array3 = data.optJSONArray(StringDecoder.decode("", ""))
            val items: List<CmdItem> = if (array3 != null) {
                val list = mutableListOf<CmdItem>()
                val len3 = array3.length()
                for (i in 0 until len3) {
                    val json5 = array3.getJSONObject(i)
                    val item3 = CmdItem(json5)
                    list.add(item3)
                }
                list
            } else {
                emptyList()
            }
            command = MultiStepCmd(items)
        } else if (kind == 6) {
            StringDecoder.decode("", "")
            val array4 = data.optJSONArray(StringDecoder.decode("", ""))
            val items: List<CmdItem> = if (array4 != null) {
                val list2 = mutableListOf<CmdItem>()
                val len4 = array4.length()
                for (i in 0 until len4) {
                    val json6 = array4.getJSONObject(i)
                    val item4 = CmdItem(json6)
                    list2.add(item4)
                }
                list2
            } else {
                emptyList()
            }
            val uri = Uri.parse(data.optString(StringDecoder.decode("", "")))
            command = DrawRestoreCmd(items, uri)
        } else if (kind == 9) {
            StringDecoder.decode("", "")
            // The command is created before its texts, so a missing array still gives an empty
            // text list.
            val sticker2 = TextListCmd()
            command = sticker2
            val array2 = data.optJSONArray(StringDecoder.decode("", ""))
            if (array2 != null) {
                val len2 = array2.length()
                var i = 0
                while (i < len2) {
                    val item2 = TextSticker()
                    val textItem2 = array2.getString(i)
                    // Each entry is a JSON string decoded into its own sticker.
                    item2.fromJson(textItem2)
                    sticker2.items.add(item2)
                    i++
                }
            }
        } else {
            command = null
        }
        // A null command, from an unmatched kind, leaves the list untouched.
        if (command != null) {
            commands.add(command)
        }
    }
}

/**
 * Loads the draft saved under this task's key: its root commands, its history and its cursor.
 * Returns false when there is no draft or it holds no command.
 */
fun OperationTask.loadDraft(): Boolean {
    // No key or no stored text means no draft.
    val text = PrefsStore.prefs(AppContext.context).getString(key ?: return false, null) ?: return false
    // Unparseable text is treated like an absent draft.
    val json = runCatching { JSONObject(text) }.getOrNull() ?: return false
    val commands = mutableListOf<BaseCommand>()
    val roots = mutableListOf<BaseCommand>()
    // A step whose fields do not read back (hidden keys that collide) is left out.
    json.optJSONArray(StringDecoder.decode("", ""))?.let { a -> for (i in 0 until a.length()) runCatching { CommandParser(commands)(a.getJSONObject(i)) } }
    // Root steps are parsed the same way; failures there never stop the load.
    json.optJSONArray(StringDecoder.decode("", ""))?.let { a -> for (i in 0 until a.length()) runCatching { CommandParser(roots)(a.getJSONObject(i)) } }
    // Only an empty history counts as no draft; roots alone do not.
    if (commands.isEmpty()) return false
    // History is replaced while roots are appended to whatever rootCommands already holds.
    history.clear()
    history.addAll(commands)
    rootCommands.addAll(roots)
    // The cursor defaults to the last step and is clamped into range: with three steps, a stored 7
    // becomes 2 and -1 becomes 0.
    cursor = json.optInt(StringDecoder.decode("", ""), commands.size - 1).coerceIn(0, commands.size - 1)
    return true
}
