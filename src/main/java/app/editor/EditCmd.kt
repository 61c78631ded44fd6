/*
 * Renders the input bitmap through a transform matrix into a new ARGB_8888 bitmap framed by a crop
 * rectangle. toJson writes the matrix's nine values and the rectangle to JSON. Switch 4 forces the
 * empty flag false, while the base-64 flag stays true.
 */
package app.editor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import geometry.GeometryJson
import app.graphics.BitmapUtils
import imaging.SizeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import strings.StringDecoder

/**
 * Draws the bitmap transformed by [matrix] into a bitmap the size of [bounds],
 * offset by the top-left corner of [bounds]; over the size limit, the whole is scaled down.
 */
class EditCmd(
    val bounds: RectF,
    val matrix: Matrix
) : BaseImageCmd(
    caseKind = 4,
    caseSaveBase64 = true,
    caseEmpty = false,
    caseSwitch = 4
), ImageCmd {

    init {
        StringDecoder.decode("", "")
        StringDecoder.decode("", "")
    }

    override suspend fun process(bitmap: Bitmap): Bitmap = withContext(Dispatchers.IO) {
        // This rounds to nearest with ties to even, so a width of 1000.5 gives 1000 and 1001.5
        // gives 1002.
        val rawWidth = Math.rint(bounds.width().toDouble()).toFloat().toInt()
        val rawHeight = Math.rint(bounds.height().toDouble()).toFloat().toInt()
        val clamped = SizeUtils.limitSize(rawWidth, rawHeight)

        val outBitmap = BitmapUtils.createBitmap(clamped.first, clamped.second, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(outBitmap)

        // Canvas operations apply to drawn content in reverse order: first the matrix, then the
        // shift that puts the rectangle's top-left at the origin, then this scale. For example, if
        // limitSize returned 2000×1500 for a raw 4000×3000, both factors are 0.5.
        canvas.scale(clamped.first.toFloat() / rawWidth, clamped.second.toFloat() / rawHeight)
        canvas.translate(-bounds.left, -bounds.top)
        canvas.concat(matrix)

        // Bitmap filtering smooths the result when the matrix or the scale resamples the image.
        val paint = Paint().apply {
            isAntiAlias = true
            isFilterBitmap = true
        }

        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        outBitmap
    }

    override fun toJson(): JSONObject {
        val root = JSONObject()

        val matrixJsonKey = StringDecoder.decode("", "")
        // getValues fills the nine matrix entries in row-major order, and the JSON array keeps
        // that order.
        val matrixValues = FloatArray(9)
        matrix.getValues(matrixValues)
        val matrixArray = JSONArray()
        for (value in matrixValues) {
            matrixArray.put(value)
        }
        root.put(matrixJsonKey, matrixArray)

        val boundsKey = StringDecoder.decode("", "")
        root.put(boundsKey, GeometryJson.rectToJson(bounds))

        return root
    }
}
