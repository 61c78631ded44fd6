package mosaic

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

/** Draws a grey checkerboard over a picture's area, shown under its transparent pixels. */
class TransparentMosaicDrawer {
    val bounds = RectF()
    var srcPoints: FloatArray? = null
    val dstPoints = FloatArray(8)
    val clipPath = android.graphics.Path()
    val pattern get() = paint
    private val paint = Paint().apply {
        val tile = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.WHITE)
            setPixel(0, 0, Color.LTGRAY)
            setPixel(1, 1, Color.LTGRAY)
        }
        shader = BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
    }
    private val shaderMatrix = Matrix()

    /** Size of the picture in its own pixels. */
    fun setSize(width: Int, height: Int) = bounds.set(0f, 0f, width.toFloat(), height.toFloat())

    /** Draws the board over the picture's area as [matrix] shows it; squares stay 10 px on screen. */
    fun draw(canvas: Canvas, matrix: Matrix) {
        val area = RectF().also { matrix.mapRect(it, bounds) }
        shaderMatrix.setScale(10f, 10f)
        paint.shader.setLocalMatrix(shaderMatrix)
        canvas.drawRect(area, paint)
    }
}
