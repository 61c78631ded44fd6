/*
 * Carries a list of stroke items for serialization while leaving the image untouched. Switch 6
 * forces both the base-64 flag and the empty flag false.
 */
package app.editor

import android.graphics.Bitmap
import app.eraser.EraserStroke as CmdItem
import org.json.JSONArray
import org.json.JSONObject
import strings.StringDecoder

/**
 * Command holding a list of [CmdItem]s; it leaves the bitmap unchanged.
 */
class MultiStepCmd(
    val items: List<CmdItem>
) : BaseImageCmd(
    caseKind = 5,
    caseSaveBase64 = false,
    caseEmpty = false,
    caseSwitch = 6
), ImageCmd {

    val drawPaths get() = items

    init {
        StringDecoder.decode("", "")
    }

    /**
     * Returns the same bitmap instance, not a copy.
     */
    override suspend fun process(bitmap: Bitmap): Bitmap {
        // Pass-through
        return bitmap
    }

    /**
     * Items are written in list order, each through its own toJson.
     */
    override fun toJson(): JSONObject {
        val root = JSONObject()
        val list = JSONArray()
        for (item in items) {
            list.put(item.toJson())
        }
        root.put(StringDecoder.decode("", ""), list)
        return root
    }
}
