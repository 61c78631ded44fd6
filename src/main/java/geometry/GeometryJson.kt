package geometry

import android.graphics.RectF
import org.json.JSONObject

/** JSON forms of geometry values. */
object GeometryJson {
    fun rectToJson(rect: RectF): JSONObject = JSONObject()
        .put("left", rect.left.toDouble())
        .put("top", rect.top.toDouble())
        .put("right", rect.right.toDouble())
        .put("bottom", rect.bottom.toDouble())
}
