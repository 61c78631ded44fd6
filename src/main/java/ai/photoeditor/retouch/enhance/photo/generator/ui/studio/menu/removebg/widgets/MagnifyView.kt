/*
 * Shows a magnified patch that ColorSuckView paints into magnifierCanvas. That canvas draws on a
 * bitmap of the view's size, rebuilt on each size change, and onDraw copies the bitmap to the
 * screen. buildPath clears the bitmap and gives the rounded clip and border outline.
 * computeClampedPoint sets clipRect to the source square to draw. handleTap slides the view to the
 * mirrored horizontal position and back when the touch nears it.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import app.graphics.BitmapUtils
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

class MagnifyView : View {

    private val bubbleSize = context.resources.getDimension(R.dimen.dp_20)
    /**
     * Passed by ColorSuckView as the corner radius of the magnifier outline.
     */
    val mediumSize = context.resources.getDimension(R.dimen.dp_12)
    private val smallSize = context.resources.getDimension(R.dimen.dp_6)
    private val strokeWidth = context.resources.getDimension(R.dimen.dp_2)
    private val offsetSize = context.resources.getDimension(R.dimen.dp_11)
    var contentRectF: RectF? = null
    private var magnifierBitmap: Bitmap? = null
    /**
     * Replaced on every size change, so callers must read it each time rather than keep a copy.
     */
    var magnifierCanvas: Canvas? = null
    private val insetRect = RectF()
    private val roundRectPath = Path()
    val clipRect = Rect()
    val viewBounds = RectF()
    /**
     * True while the view is translated to the mirrored side.
     */
    private var expanded = false
    val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = this@MagnifyView.strokeWidth
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0)

    fun buildPath(radius: Float): Path {
        magnifierBitmap?.eraseColor(Color.TRANSPARENT)
        val path = roundRectPath
        path.reset()
        val rect = insetRect
        rect.set(viewBounds)
        // Insets by half the stroke so a border stroked on this path stays inside viewBounds.
        rect.inset(strokeWidth / 2, strokeWidth / 2)
        path.addRoundRect(rect, radius, radius, Path.Direction.CW)
        return path
    }

    private val touchArea = RectF()

    // Moves the magnifier to the other side when the touch point comes near it.
    fun handleTap(x: Float, y: Float, touchSlop: Float) {
        // The view's current rectangle in parent coordinates, taken from marginStart and topMargin
        // plus its size; margins count as 0 without MarginLayoutParams.
        touchArea.set(
            layoutParams.let { if (it is ViewGroup.MarginLayoutParams) it.marginStart else 0 }.toFloat(),
            (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin?.toFloat() ?: 0f,
            (layoutParams.let { if (it is ViewGroup.MarginLayoutParams) it.marginStart else 0 } + width).toFloat(),
            (((layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + height).toFloat(),
        )
        // Translation that mirrors the view to the other side. With parent width 1080, width 300
        // and marginStart 40, dis = 1080 − 300 − 80 = 700, so left 40 moves to 740 and the right
        // edge sits 40 from the parent's edge.
        val dis =
            (((parent as View).width - width) - (layoutParams.let { if (it is ViewGroup.MarginLayoutParams) it.marginStart else 0 } * 2)).toFloat()
        // When expanded, the view sits at the translated spot, so the hit area moves with it.
        if (expanded) {
            touchArea.offset(dis, 0f)
        }
        touchArea.inset(-touchSlop, -touchSlop)
        if (touchArea.contains(x, y)) {
            this.expanded = expanded.not()
            // After toggling, the view animates over 200 ms to dis when expanded, else back to 0.
            animate().translationX(if (expanded.not()) 0f else dis)
                .setDuration(200).start()
        }
    }

    fun computeClampedPoint(
        canvasRect: RectF,
        rawX: Float,
        rawY: Float,
        diameter: Float,
    ): Pair<Float, Float> {
        // With canvasRect (0, 0, 1000, 800), diameter 100 and raw (20, 400), clampedX = max(50,
        // min(950, 20)) = 50. clipRect becomes (0, 350, 100, 450) and the result is (30, 0).
        val halfSize = diameter / 2f
        val clampedX = max(canvasRect.left + halfSize, min(canvasRect.right - halfSize, rawX))
        val clampedY = max(canvasRect.top + halfSize, min(canvasRect.bottom - halfSize, rawY))

        // Floor and ceil round outward, so the integer clip covers the whole square.
        val clipLeft = floor(clampedX - halfSize).toInt()
        val clipTop = floor(clampedY - halfSize).toInt()
        val clipRight = ceil(clampedX + halfSize).toInt()
        val clipBottom = ceil(clampedY + halfSize).toInt()

        clipRect.apply {
            left = clipLeft
            top = clipTop
            right = clipRight
            bottom = clipBottom
        }

        return clampedX - rawX to clampedY - rawY
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        magnifierBitmap?.let { canvas.drawBitmap(it, 0f, 0f, null) }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // A new bitmap on each size change means earlier magnified content is lost until the next
        // sample draws.
        magnifierBitmap = BitmapUtils.createBitmap(
            w,
            h,
            Bitmap.Config.ARGB_8888,
        )
        magnifierCanvas = Canvas(magnifierBitmap!!)

        // viewBounds is the padded content area and is the destination rectangle for the magnified
        // draw.
        viewBounds.set(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            (w - paddingRight).toFloat(),
            (h - paddingBottom).toFloat(),
        )
    }
}
