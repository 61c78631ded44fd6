/*
 * Sizes a frame layout so its height follows its width through aspectRatio, and optionally rounds
 * each of its four corners. Setters clamp radii to zero or above and invalidate the view.
 * dispatchDraw either draws the children normally, or uses a save layer and a mask path from
 * ClipHelper, or uses a plain clipPath, depending on ClipHelper.useLayerClip().
 */
package ai.photoeditor.retouch.enhance.photo.generator.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import clip.ClipHelper
import kotlin.math.roundToInt

class AspectRatioFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val clipPath = Path()
    private val clipRect = RectF()

    /**
     * Corner radii in pixels, used for both the x and y radius of each corner; the setters never
     * store a negative value.
     */
    internal var topLeftRadius = 0f
    internal var topRightRadius = 0f
    internal var bottomLeftRadius = 0f
    internal var bottomRightRadius = 0f

    /**
     * Width divided by height; setting it triggers a new measure pass. With the default 1.5, a
     * width of 300 gives a height of 200.
     */
    var aspectRatio: Float = 1.5f
        set(value) {
            field = value
            requestLayout()
        }

    fun setCornerRadius(radius: Float) {
        topLeftRadius = radius.coerceAtLeast(0f)
        topRightRadius = topLeftRadius
        bottomLeftRadius = topLeftRadius
        bottomRightRadius = topLeftRadius
        invalidate()
    }

    /**
     * Changes only the two top corners, leaving the bottom radii as they were; the other side
     * setters work the same way.
     */
    fun setTopCornerRadius(radius: Float) {
        topLeftRadius = radius.coerceAtLeast(0f)
        topRightRadius = topLeftRadius
        invalidate()
    }

    fun setBottomCornerRadius(radius: Float) {
        bottomLeftRadius = radius.coerceAtLeast(0f)
        bottomRightRadius = bottomLeftRadius
        invalidate()
    }

    fun setLeftCornerRadius(radius: Float) {
        topLeftRadius = radius.coerceAtLeast(0f)
        bottomLeftRadius = topLeftRadius
        invalidate()
    }

    fun setRightCornerRadius(radius: Float) {
        topRightRadius = radius.coerceAtLeast(0f)
        bottomRightRadius = topRightRadius
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        val hasRadius = topLeftRadius > 0f || topRightRadius > 0f ||
                bottomLeftRadius > 0f || bottomRightRadius > 0f

        // When every radius is zero the children draw unclipped, with no path work.
        if (!hasRadius) {
            super.dispatchDraw(canvas)
            return
        }

        clipRect.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.reset()
        // The radii array gives an x,y pair for each corner, clockwise from top-left: top-left,
        // top-right, bottom-right, bottom-left.
        clipPath.addRoundRect(
            clipRect,
            floatArrayOf(
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius
            ),
            Path.Direction.CW
        )

        // If ClipHelper returns no mask path or no mask paint, the method returns before drawing
        // the children.
        if (ClipHelper.useLayerClip()) {
            // Masks the corners by drawing the inverse of the rounded path over the children.
            val path = ClipHelper.maskPath() ?: return
            val paint = ClipHelper.maskPaint() ?: return
            val checkpoint = canvas.saveLayer(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), null)
            super.dispatchDraw(canvas)
            path.rewind()
            path.addPath(clipPath)
            // The counter-clockwise full rectangle combined with the clockwise rounded rect
            // leaves, under non-zero winding, only the corner areas outside the rounded shape
            // inside the filled region.
            path.addRect(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), Path.Direction.CCW)
            canvas.drawPath(path, paint)
            canvas.restoreToCount(checkpoint)
        } else {
            // The try/finally restores the canvas even if a child throws while drawing.
            val checkpoint = canvas.save()
            canvas.clipPath(clipPath)
            try {
                super.dispatchDraw(canvas)
            } finally {
                canvas.restoreToCount(checkpoint)
            }
        }
    }

    /**
     * The height spec from the parent is ignored; the height is always set EXACTLY to width /
     * aspectRatio, rounded.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = (width / aspectRatio).roundToInt()
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
    }
}
