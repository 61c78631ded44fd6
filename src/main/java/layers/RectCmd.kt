/*
 * Records a layer's position, scale and rectangle as an editor command for the history.
 */
package layers

import android.graphics.RectF
import app.editor.BaseCommand
import app.editor.ImageCmd
import geometry.GeometryJson
import org.json.JSONObject
import strings.StringDecoder

/** Where the layer [id] sits: its position, its scale and its rectangle. */
class RectCmd(val id: Long, val x: Float, val y: Float, val scaleX: Float, val scaleY: Float, val rect: RectF) :
    BaseCommand(10, false, false), ImageCmd {

    /**
     * toJson writes the id, x, y, both scales and the rectangle. The floats are widened to Double
     * for JSONObject, and GeometryJson nests the rectangle as its own object.
     */
    override fun toJson(): JSONObject = JSONObject()
        .put(StringDecoder.decode("", ""), id)
        .put(StringDecoder.decode("", ""), x.toDouble())
        .put(StringDecoder.decode("", ""), y.toDouble())
        .put(StringDecoder.decode("", ""), scaleX.toDouble())
        .put(StringDecoder.decode("", ""), scaleY.toDouble())
        .put(StringDecoder.decode("", ""), GeometryJson.rectToJson(rect))
}
