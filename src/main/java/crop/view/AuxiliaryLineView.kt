/*
 * Draws a crop guide: an outlined rect with everything outside it shaded, plus optional
 * third-lines, selected by the bits of auxiliaryLineType. The rect lives in lineRectF and is
 * changed through animateLineRectF, either at once or through a RectAnimator whose frames
 * AnimationUpdateListener copies into lineRectF before redrawing. Changing the line type or the
 * rect invalidates the view, so onDraw picks up the new state.
 */
package crop.view

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import android.animation.Animator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import android.util.TypedValue
import animation.RectAnimator

open class AuxiliaryLineView(
    context: StudioActivity,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : View(context, attrs, defStyleAttr) {

    // 线条范围
    var lineRectF: RectF? = null

    // 返回线条范围的副本
    val lineRectFShadow: RectF?
        get() = lineRectF?.let { RectF(it) }

    // 线条 View 范围的动画
    private var animator: RectAnimator? = null

    // 线条范围的动画变化
    fun animateLineRectF(
        rectF: RectF,
        needAnimator: Boolean,
        onEnd: (() -> Unit)?
    ) {
        // Stopping the previous animation first keeps two animators from writing lineRectF at the
        // same time.
        animator?.cancel()
        val originLineRectF = lineRectF
        // The first call always takes the immediate branch, because there is no start rect to
        // animate from.
        if (originLineRectF != null && needAnimator) {
            val animator = RectAnimator().apply {
                setRange(originLineRectF, rectF)
                addUpdateListener(AnimationUpdateListener(this@AuxiliaryLineView, 0))
                addListener(
                    AuxiliaryLineAnimatorListener(
                        onEnd
                    )
                )
                start()
            }
            this.animator = animator
        } else {
            if (originLineRectF == null) {
                lineRectF = RectF()
            }
            // Copies the values, so later changes to the caller's rect do not move the guide.
            lineRectF!!.set(rectF)
            // On this path onEnd runs synchronously, before the redraw is requested.
            onEnd?.invoke()
            invalidate()
        }
    }

    /**
     * Runs the callback only when the animation ends; start, cancel and repeat do nothing.
     */
    class AuxiliaryLineAnimatorListener(
        private val action: (() -> Unit)?
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) = Unit

        override fun onAnimationEnd(animation: Animator) {
            action?.invoke()
        }

        override fun onAnimationCancel(animation: Animator) = Unit

        override fun onAnimationRepeat(animation: Animator) = Unit
    }

    // 线条类型
    var auxiliaryLineType = 1
        set(value) {
            field = value
            invalidate()
        }

    /**
     * A 1.5 dp width converted to pixels for the frame; onDraw also uses it to grow the clip-out
     * rect.
     */
    private val strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, resources.displayMetrics)
    private val lineColor = ContextCompat.getColor(context, R.color.white)
    /**
     * Grid line width in raw pixels, not scaled by density.
     */
    private val shadowWidth = 1f
    private val gridColor = ContextCompat.getColor(context, R.color.color_white_30p)
    private val shadeColor = ContextCompat.getColor(context, R.color.color_ab0b0b0c)

    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
    }
    private val tempRect = RectF()

    /**
     * Optional supplier of a region that further limits where the outside shade is painted; a null
     * or empty result leaves the shade limited only by the canvas.
     */
    var maskScopeRectF: (() -> RectF?)? = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val auxRect = lineRectF
        if (auxRect == null || auxRect.isEmpty) {
            return
        }

        val lineType = auxiliaryLineType

        // 绘制线框
        paint.apply {
            // `and` binds tighter than `==`, so this tests the LINE_RECT bit: type 1 or 0x11
            // passes, and 0 or 0x10 does not.
            if (lineType and LINE_RECT == LINE_RECT) {
                color = lineColor
                strokeWidth = this@AuxiliaryLineView.strokeWidth
                canvas.drawRect(auxRect, this)
                canvas.save() // 绘制 clipRect 阴影

                // 额外的 clip scope
                maskScopeRectF?.invoke()?.let {
                    if (!it.isEmpty) {
                        canvas.clipRect(it)
                    }
                }

                tempRect.set(auxRect)

                // Grows the rect by half the stroke on every side, so the shade stops at the outer
                // edge of the stroke instead of covering its outer half; for example, a 3 px
                // stroke grows a 200x100 rect to 203x103.
                tempRect.inset(-strokeWidth / 2, -strokeWidth / 2)
                canvas.clipOutRect(tempRect)

                // Fills everything outside tempRect, inside the optional mask, with shadeColor;
                // the restore that follows drops both clips before the grid is drawn.
                canvas.drawColor(shadeColor)
                canvas.restore()
            }

            // 绘制九宫格
            if (lineType and LINE_GRID == LINE_GRID) {
                color = gridColor
                strokeWidth = shadowWidth
                fun drawHLine(h: Float) = canvas.drawLine(
                    auxRect.left + h, auxRect.top, auxRect.left + h, auxRect.bottom,
                    this
                )
                fun drawVLine(v: Float) = canvas.drawLine(
                    auxRect.left, auxRect.top + v, auxRect.right, auxRect.top + v,
                    this
                )

                // Splits the rect into thirds: for a width of 300, drawHLine puts lines at
                // left+100 and left+200 running top to bottom, and drawVLine does the same across
                // the height.
                val averageWidth: Float = auxRect.width() / 3
                for (i in 1..2) {
                    drawHLine(averageWidth * i)
                }
                val averageHeight: Float = auxRect.height() / 3
                for (i in 1..2) {
                    drawVLine(averageHeight * i)
                }
            }
        }

    }

    companion object {

        /**
         * Bit flags matched with `and`: 1 draws the frame only, 0x11 draws frame and grid, and
         * 0x10 alone passes neither test, so nothing is drawn.
         */
        const val LINE_RECT = 0x01

        const val LINE_GRID = 0x11 // 代表九宫格，包含 LINE_RECT

    }

}
