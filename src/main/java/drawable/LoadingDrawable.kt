/*
 * Draws a loading placeholder: a filled rectangle with a lighter band, a quarter of its width
 * wide, that sweeps left to right. A repeating ValueAnimator from 0 to 1 over 1200 ms invalidates
 * the drawable on every frame. `draw` reads the animator's current value to place the band.
 * `start` and `stop` drive the animator.
 */
package drawable

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable

/** A loading placeholder: a light band sweeping over a grey area while running. */
class LoadingDrawable(color: Int?) : Drawable(), Animatable {
    private val paint = Paint().apply { this.color = color ?: 0x33FFFFFF }
    private val band = Paint().apply { this.color = 0x22FFFFFF }
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1200
        repeatCount = ValueAnimator.INFINITE
        // Every frame triggers a redraw, and `draw` then reads `animatedValue` for the band's new
        // position.
        addUpdateListener { invalidateSelf() }
    }

    override fun draw(canvas: Canvas) {
        canvas.drawRect(bounds, paint)
        // Trace: with left 0, width 400 and value 0.5, x is 200, so the band covers 200 to 300.
        // Near value 1, the band runs past the right edge.
        val x = bounds.left + bounds.width() * (animator.animatedValue as Float)
        canvas.drawRect(x, bounds.top.toFloat(), x + bounds.width() / 4f, bounds.bottom.toFloat(), band)
    }

    override fun start() = animator.start()
    override fun stop() = animator.cancel()
    override fun isRunning() = animator.isRunning
    /**
     * Only the base paint takes the alpha; the band keeps its own.
     */
    override fun setAlpha(alpha: Int) { paint.alpha = alpha }
    override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter }
    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
