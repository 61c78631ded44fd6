/*
 * Draws accent-colored center guide lines over a LineMaskView while a frame is dragged, and
 * reports the frame rectangle to a listener when it changes. The caller toggles needDrawHLine and
 * needDrawVLine. Each drawOverlay pass lets the superclass draw first, then strokes the enabled
 * lines through one shared path, then compares the rectangle with the last one reported.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.expand.raw

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import overlay.LineMaskView

class AIExpandDraggingAuxiliaryLineView constructor(
    context: Context,
    attrs: AttributeSet?,
) : LineMaskView(context, attrs, 0) {

    /**
     * One path is reused for both lines and reset before each, so the vertical stroke does not
     * redraw the horizontal one.
     */
    private val linePath = Path()
    private val linePaint: Paint
    var needDrawHLine = false
    var needDrawVLine = false
    /**
     * Copy of the rectangle last sent to the listener. It starts as all zeros, so the first draw
     * with a non-zero rectangle triggers a notification.
     */
    private val lastDrawRect = RectF()

    var lineRectFChangeListener: ((rect: RectF) -> Unit)? = null

    init {
        linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = ContextCompat.getColor(context, R.color.color_ff4971)
            strokeWidth = context.resources.getDimension(R.dimen.dp_1_5)
        }

        setDrawOutMask(false)
    }

    /**
     * The guide lines are placed from the view's own lineRectF property, while the change check
     * uses the parameter.
     */
    override fun drawOverlay(canvas: Canvas, lineRectF: RectF) {
        super.drawOverlay(canvas, lineRectF)

        if (needDrawHLine) {
            linePath.reset()
            linePath.moveTo(this.lineRectF.left, this.lineRectF.centerY())
            linePath.lineTo(this.lineRectF.right, this.lineRectF.centerY())
            canvas.drawPath(linePath, linePaint)
        }

        if (needDrawVLine) {
            linePath.reset()
            linePath.moveTo(this.lineRectF.centerX(), this.lineRectF.top)
            linePath.lineTo(this.lineRectF.centerX(), this.lineRectF.bottom)
            canvas.drawPath(linePath, linePaint)
        }

        // Notify only when the drawn rect actually changed
        if (lastDrawRect != lineRectF) {
            lastDrawRect.set(lineRectF)
            lineRectFChangeListener?.invoke(lineRectF)
        }
    }
}
