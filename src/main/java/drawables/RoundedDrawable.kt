/*
 * Draws a rounded rectangle with a gradient fill and a gradient outline. Both are painted with a
 * single Paint, switched from FILL to STROKE between the two passes. Each pass gets a fresh
 * LinearGradient that spans the drawable's bounds, either horizontally or vertically. The shape is
 * inset by half the stroke width so that the outline stays inside the bounds.
 */
package drawables

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable

/** A rounded box: a gradient fill ([fillColors]) inside a gradient outline ([strokeColors]) of [strokeWidth]; each gradient runs across, or down when its flag is set. */
class RoundedDrawable(
    private val radius: Float,
    private val strokeWidth: Float,
    private val fillColors: IntArray,
    private val strokeColors: IntArray,
    private val fillVertical: Boolean,
    private val strokeVertical: Boolean
) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    override fun draw(canvas: Canvas) {
        // The stroke is centred on the path, so an inset of half its width keeps it in bounds. For
        // example, with stroke 4 and bounds 0 to 100, the rect is 2 to 98 and the stroke covers 0
        // to 100.
        val half = strokeWidth / 2
        rect.set(bounds.left + half, bounds.top + half, bounds.right - half, bounds.bottom - half)
        paint.style = Paint.Style.FILL
        // Style and shader are reset before each pass because the same paint serves both.
        paint.shader = gradient(fillColors, fillVertical)
        canvas.drawRoundRect(rect, radius, radius, paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.shader = gradient(strokeColors, strokeVertical)
        canvas.drawRoundRect(rect, radius, radius, paint)
    }

    private fun gradient(colors: IntArray, vertical: Boolean): Shader {
        val b = bounds
        // The gradient spans the full bounds, not the inset rect. With null positions, the colors
        // are spaced evenly. LinearGradient needs at least two colors, so each array must hold two
        // or more.
        return LinearGradient(
            b.left.toFloat(), b.top.toFloat(),
            if (vertical) b.left.toFloat() else b.right.toFloat(),
            if (vertical) b.bottom.toFloat() else b.top.toFloat(),
            colors, null, Shader.TileMode.CLAMP
        )
    }

    /**
     * The alpha applies to both the fill and the outline, since they share one paint.
     */
    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
