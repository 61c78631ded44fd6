/*
 * Draws an integer at the top left with one paint, and onMeasure sizes the view to the text's
 * width and font height. setNumber either shows the value at once or counts from the value on
 * screen to it over 600 ms, and each step goes through show. Colour changes only redraw, while
 * size changes also measure again.
 */
package widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

/** A number drawn in one colour and size; a new number counts up to itself when animated. */
class AnimatedNumberView(context: Context) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var shown = 0
    private var animator: ValueAnimator? = null

    fun setTextColor(color: Int) {
        paint.color = color
        invalidate()
    }

    /** The text size in pixels. */
    fun setTextSize(size: Float) {
        paint.textSize = size
        requestLayout()
    }

    fun setNumber(number: Int, animate: Boolean) {
        // Cancelling first stops an older count from overwriting the new number.
        animator?.cancel()
        if (!animate) {
            show(number)
            return
        }
        animator = ValueAnimator.ofInt(shown, number).apply {
            duration = 600
            addUpdateListener { show(it.animatedValue as Int) }
            start()
        }
    }

    private fun show(number: Int) {
        // For example, going from 99 to 100 changes the digit count from two to three, so the view
        // is measured again; going from 98 to 99 only redraws.
        val longer = number.toString().length != shown.toString().length
        shown = number
        if (longer) requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val metrics = paint.fontMetrics
        setMeasuredDimension(
            resolveSize(paint.measureText(shown.toString()).toInt() + 1, widthMeasureSpec),
            resolveSize((metrics.descent - metrics.ascent).toInt() + 1, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawText(shown.toString(), 0f, -paint.fontMetrics.ascent, paint)
    }
}
