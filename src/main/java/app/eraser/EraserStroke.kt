package app.eraser

import android.graphics.Paint
import android.graphics.Path
import org.json.JSONObject
import strings.StringDecoder

/**
 * One eraser brush stroke: its points as text ("x y x y ..."), its paint and whether it restores,
 * erases or is a closed ring. A step of the eraser's history commands, kept as JSON.
 */
class EraserStroke(
    var pathData: String,
    private val eraserPaint: EraserPaint,
    val isRestore: Boolean = false,
    val isErase: Boolean = false,
    val drawRing: Boolean = false,
) {
    private var json: JSONObject? = null

    /** A stroke read back from a saved history (its keys are hidden strings). */
    constructor(json: JSONObject) : this(
        json.optString(StringDecoder.decode("", "")),
        EraserPaint(json.optInt(StringDecoder.decode("", "")), json.optDouble(StringDecoder.decode("", ""), 0.0).toFloat()),
        json.optBoolean(StringDecoder.decode("", "")),
        json.optBoolean(StringDecoder.decode("", "")),
        json.optBoolean(StringDecoder.decode("", "")),
    ) {
        this.json = json
    }

    fun pathData(): String = pathData

    fun path(): Path {
        val path = Path()
        val numbers = pathData.split(' ').mapNotNull { it.toFloatOrNull() }
        for (i in 0 until numbers.size / 2) {
            if (i == 0) path.moveTo(numbers[0], numbers[1]) else path.lineTo(numbers[2 * i], numbers[2 * i + 1])
        }
        if (drawRing) path.close()
        return path
    }

    fun paint(): Paint = eraserPaint.toPaint()

    fun toJson(): JSONObject = json ?: JSONObject()
        .put(StringDecoder.decode("", ""), eraserPaint.mode).put(StringDecoder.decode("", ""), eraserPaint.width.toDouble())
        .put(StringDecoder.decode("", ""), isRestore).put(StringDecoder.decode("", ""), isErase).put(StringDecoder.decode("", ""), drawRing)
        .put(StringDecoder.decode("", ""), pathData)

    override fun toString() = pathData
}
