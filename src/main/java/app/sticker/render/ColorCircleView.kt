/*
 * Draws a colour swatch as a circle inside the padded area. An unselected swatch is a filled disc
 * that gets a thin outline when its colour is very dark. A selected swatch is a smaller disc
 * inside a ring of the same colour, with a gap between them. Setting color triggers a redraw.
 */
package app.sticker.render

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import strings.StringDecoder
import kotlin.math.min

class ColorCircleView(context: Context) : View(context, null, 0) {
    private val bounds = RectF()
    var color: Int = -1
        set(value) {
            field = value
            invalidate()
        }
    private val ringWidth = context.resources.getDimension(R.dimen.dp_1_5)
    private val ringGap = context.resources.getDimension(R.dimen.dp_2)
    /**
     * Color.parseColor throws on a string it cannot parse, and runCatching turns that into
     * Color.WHITE.
     */
    private val strokeColor = runCatching { Color.parseColor(StringDecoder.decode("", "")) }.getOrDefault(Color.WHITE)
    private val strokeWidth = context.resources.getDimension(R.dimen.dp_1)
    /**
     * Flag 1 is ANTI_ALIAS_FLAG, so the circle edges are smoothed.
     */
    private val paint = Paint(1)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        bounds.set(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            (width - paddingRight).toFloat(),
            (height - paddingBottom).toFloat()
        )
        // The shorter side sets the radius, so a 40x30 content box gives 15 and the circle always
        // fits.
        val radius = min(bounds.width(), bounds.height()) / 2
        if (!isSelected) {
            paint.style = Paint.Style.FILL
            paint.color = color
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius - strokeWidth, paint)
            // Outlines only dark colours, with red at most 28, green at most 32 and blue at most
            // 44; alpha is ignored, so the default -1 (opaque white) gets no outline.
            if (Color.red(color) in 0..28 && Color.green(color) in 0..32 && Color.blue(color) in 0..44) {
                paint.style = Paint.Style.STROKE
                paint.color = strokeColor
                paint.strokeWidth = strokeWidth
                // A stroke is centred on its path, so radius minus half the width keeps the
                // outline inside the bounds.
                canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius - strokeWidth / 2, paint)
            }
        } else {
            paint.color = color
            paint.style = Paint.Style.FILL
            // The disc shrinks by ring width plus gap, which leaves an empty band between disc and
            // ring.
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius - ringWidth - ringGap, paint)
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = ringWidth
            // The ring reuses the fill colour set above, so it matches the swatch.
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius - ringWidth / 2, paint)
        }
    }
}
