/*
 * Draws a white 2 px outline around lineRectF and, while the out-mask flag is on, covers the rest
 * of the view with half-transparent black. Each setter copies its rect or flag and calls
 * invalidate, so onDraw repaints with the new values, and subclasses can override drawOverlay.
 */
package overlay

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A frame over a picture: [lineRectF] is outlined, and the area outside it dimmed when [setDrawOutMask] is on. */
open class LineMaskView(context: Context, attrs: AttributeSet?, defStyle: Int) : View(context, attrs, defStyle) {
    val lineRectF = RectF()
    private var drawOutMask = true
    private val maskPaint = Paint().apply { color = Color.argb(128, 0, 0, 0) }
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = Color.WHITE; strokeWidth = 2f }

    fun setDrawOutMask(draw: Boolean) { drawOutMask = draw; invalidate() }

    fun setLineRect(rect: RectF) { lineRectF.set(rect); invalidate() }

    open fun drawOverlay(canvas: Canvas, lineRectF: RectF) {
        // Draws four strips: full-width bands above and below the rect, then the left and right
        // parts between its top and bottom. This way no area is dimmed twice and the inside stays
        // clear.
        if (drawOutMask) {
            canvas.drawRect(0f, 0f, width.toFloat(), lineRectF.top, maskPaint)
            canvas.drawRect(0f, lineRectF.bottom, width.toFloat(), height.toFloat(), maskPaint)
            canvas.drawRect(0f, lineRectF.top, lineRectF.left, lineRectF.bottom, maskPaint)
            canvas.drawRect(lineRectF.right, lineRectF.top, width.toFloat(), lineRectF.bottom, maskPaint)
        }
        // The outline is drawn last, so it sits on top of the mask edges.
        canvas.drawRect(lineRectF, framePaint)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawOverlay(canvas, lineRectF)
    }
}
