/*
 * Draws a moving shimmer over the filled part of a horizontal progress bar. A repeating 0-to-1
 * animator provides the shimmer position; the update listener is given this view. onDrawForeground
 * works out how wide the fill is, and starts the animator or stops it depending on whether a
 * shimmer should show. It then positions the drawable along the fill and clips it to a rounded
 * rectangle covering only the filled area. In right-to-left locales the fill and the shimmer are
 * mirrored so the shimmer moves from the right edge.
 */
package ai.photoeditor.retouch.enhance.photo.generator.widget

import androidx.core.content.ContextCompat
import ai.photoeditor.retouch.enhance.photo.generator.R
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import shimmer.ShimmerUpdateListener

class FlowingProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ProgressBar(
    context, attrs, android.R.attr.progressBarStyleHorizontal
) {

    private val shimmerDrawable: Drawable =
        ContextCompat.getDrawable(context, R.drawable.img_progress_shimmer)!!
    /**
     * Current sweep position from 0 to 1 along the filled width; it is set back to 0 each time the
     * animator starts.
     */
    var shimmerFraction = 0f
    private val shimmerAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1500
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener(ShimmerUpdateListener(this@FlowingProgressBar, 1))
    }
    private val clipRect = RectF()
    private val clipPath = Path()

    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        val fullWidth = width.toFloat()
        val fraction =
            progress.toFloat() / (max - min).toFloat() + min
        val progressWidth = fullWidth * fraction
        val shimmerHeight = height
        // Keeps the drawable's aspect ratio at the bar's height; for example, height 20 with a
        // 40x20 drawable gives a shimmer width of 40.
        val shimmerWidth = shimmerHeight * shimmerDrawable.intrinsicWidth / shimmerDrawable.intrinsicHeight
        // No shimmer is shown when the fill is narrower than two shimmer widths, or when the bar
        // is empty or full; the animator is cancelled so it does not keep running in those states.
        if (progressWidth < shimmerWidth * 2 || progress <= min || progress >= max) {
            if (shimmerAnimator.isRunning) {
                shimmerAnimator.cancel()
            }
            return
        }
        if (!shimmerAnimator.isRunning) {
            shimmerFraction = 0f
            shimmerAnimator.setTarget(0f)
            shimmerAnimator.start()
        }
        // Half the shorter side, giving pill-shaped ends to the clip.
        val cornerRadius = Math.min(height, width) / 2f

        val isRtl = context.isRtl()
        if (isRtl) {
            // In RTL the fill starts at the right edge; the shimmer's left edge moves leftward
            // from fullWidth as the fraction grows.
            val shimmerRight = fullWidth - progressWidth * shimmerFraction
            shimmerDrawable.setBounds(
                shimmerRight.toInt(),
                0,
                (shimmerRight + shimmerWidth).toInt(),
                shimmerHeight
            )
            clipRect.set(fullWidth - progressWidth, 0f, fullWidth, shimmerHeight.toFloat())
        } else {
            // In LTR the shimmer's right edge moves from 0 to the end of the fill; with a
            // 200-pixel fill at fraction 0.5 the drawable spans 60 to 100 for a 40-pixel shimmer.
            val shimmerRight = progressWidth * shimmerFraction
            shimmerDrawable.setBounds(
                (shimmerRight - shimmerWidth).toInt(), 0, shimmerRight.toInt(), shimmerHeight
            )
            clipRect.set(0f, 0f, progressWidth, shimmerHeight.toFloat())
        }
        clipPath.reset()
        clipPath.addRoundRect(
            clipRect, cornerRadius, cornerRadius, Path.Direction.CW
        )
        val layer = canvas.save()
        // The clip keeps the shimmer inside the rounded fill, even where its bounds extend before
        // the start of the fill.
        canvas.clipPath(clipPath)
        try {
            if (context.isRtl()) {
                val centerX = shimmerDrawable.bounds.centerX().toFloat()
                val centerY = shimmerDrawable.bounds.centerY().toFloat()
                val layer1 = canvas.save()
                // Mirrors the drawable about its own center so it points in the RTL direction
                // without changing where it sits.
                canvas.scale(-1f, 1f, centerX, centerY)
                try {
                    shimmerDrawable.draw(canvas)
                } finally {
                    canvas.restoreToCount(layer1)
                }
            } else {
                shimmerDrawable.draw(canvas)
            }
        } finally {
            canvas.restoreToCount(layer)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the infinite animator when the view leaves the window.
        shimmerAnimator.cancel()
    }

    /**
     * Direction comes from the first configured locale, not from the view's own layoutDirection.
     */
    private fun Context.isRtl(): Boolean {
        val locales = resources.configuration.locales
        return TextUtils.getLayoutDirectionFromLocale(locales.get(0)) == View.LAYOUT_DIRECTION_RTL
    }

    private companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
