package draw

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

/** Paints a tiled pattern over the canvas's clip (the transparent picture's area). */
object MosaicPainter {
    fun paint(canvas: Canvas, pattern: Paint, x: Int, y: Int, bounds: RectF, tile: Int) {
        canvas.save()
        canvas.translate(x.toFloat(), y.toFloat())
        canvas.scale(tile.toFloat(), tile.toFloat())
        canvas.drawPaint(pattern)
        canvas.restore()
    }
}
