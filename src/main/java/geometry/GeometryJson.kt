package geometry

import android.graphics.RectF
import org.json.JSONObject
import strings.StringDecoder

/** JSON forms of geometry values, in the keys the command parser reads (left, top, right, bottom). */
object GeometryJson {
    fun rectToJson(rect: RectF): JSONObject = JSONObject()
        .put(StringDecoder.decode("", ""), rect.left.toDouble())
        .put(StringDecoder.decode("", ""), rect.top.toDouble())
        .put(StringDecoder.decode("", ""), rect.right.toDouble())
        .put(StringDecoder.decode("", ""), rect.bottom.toDouble())
}
