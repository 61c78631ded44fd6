/*
 * Draws a horizontal rounded bar filled with a linear gradient of gradientColors, plus a round
 * thumb, and turns horizontal drags into a hue. onSizeChanged lays out the thin bar centered
 * vertically and builds the gradient shader. onTouchEvent maps the thumb's x within bounds to a
 * hue of 0..360 in hsv[0] and calls onColorChangeListener on each DOWN and MOVE. setCurColor works
 * the other way, placing the thumb from a given hue. Saturation and value are whatever setCurColor
 * last copied in, starting at 1.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class ColorSeekBarView : View {

    /**
     * Gets the color int and the view's own hsv array, not a copy; setCurColor does not call it.
     */
    var onColorChangeListener: (Int, FloatArray) -> Unit = { _, _ -> }

    private val strokeWidth: Float
    private val thumbRadius: Float
    private val ringWidth: Float
    private val leftMargin: Float
    private val verticalPadding: Float
    private val cornerRadius: Float
    /**
     * Spread evenly along the bar, since the shader is given no positions.
     */
    private val gradientColors: IntArray

    /** hsv 颜色，固定饱和度和明度，更改色相 */
    private val hsv = floatArrayOf(1f, 1f, 1f)

    private val barPaint: Paint
    private val thumbPaint: Paint
    private val bounds: RectF

    /** 滑块的 x 坐标 */
    private var thumbX = 0f

    private val currentColor: Int
        get() {
            return Color.HSVToColor(hsv)
        }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        val g = context.resources

        strokeWidth = g.getDimension(R.dimen.dp_6)
        thumbRadius = g.getDimension(R.dimen.dp_8)
        ringWidth = g.getDimension(R.dimen.dp_1)
        leftMargin = g.getDimension(R.dimen.dp_20)
        verticalPadding = g.getDimension(R.dimen.dp_2)
        // 20 dp converted to pixels and rounded: at density 2.75, 55 + 0.5 truncates to 55.
        cornerRadius = (20F * context.resources.displayMetrics.density + 0.5).toInt().toFloat()
        gradientColors = intArrayOf(-0x10000, -0xff0100, -0xffff01, -0x10000)

        barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            strokeWidth = this@ColorSeekBarView.strokeWidth
        }

        thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }

        bounds = RectF()
    }

    /** 设置颜色渐变选择器初始颜色。渐变用 hsv 做的，所以准确说应该是 hsv */
    fun setCurColor(hsv: FloatArray) {
        // Posted so onSizeChanged has laid out bounds before the thumb position is derived. The
        // argument needs at least three entries.
        post {
            this.hsv.forEachIndexed { i, _ -> this.hsv[i] = hsv[i] }
            // Example: hue 90 on a bar from 20 to 320 puts the thumb at 20 + 0.25 * 300 = 95.
            thumbX = bounds.left + this.hsv[0] / 360f * bounds.width()
            invalidate()
        }
    }

    /** 绘制颜色选择器 */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        barPaint.run {
            canvas.drawRoundRect(this@ColorSeekBarView.bounds, cornerRadius, cornerRadius, this)
        }
        thumbPaint.run {
            // The outer disc is drawn first and the current-color disc, ringWidth smaller, on top,
            // so only a ring of the outer color shows.
            color = -0x1
            canvas.drawCircle(thumbX, bounds.centerY(), thumbRadius, this)
            color = currentColor
            canvas.drawCircle(thumbX, bounds.centerY(), thumbRadius - ringWidth, this)
        }
    }

    /** 控制整个 View 的高度 */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        when (MeasureSpec.getMode(heightMeasureSpec)) {
            MeasureSpec.AT_MOST, MeasureSpec.UNSPECIFIED -> {
                // toInt applies to the sum before doubling: at density 1, 2 * (2 + 8) = 20 px.
                // Heights fixed by the parent are kept.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    2 * (verticalPadding + thumbRadius).toInt(),
                    MeasureSpec.EXACTLY
                )
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        bounds.apply {
            left = leftMargin
            // The bar is strokeWidth tall and centered vertically, with its ends inset by
            // leftMargin.
            top = (h / 2).toFloat() - strokeWidth / 2
            bottom = top + strokeWidth
            right = w - leftMargin
        }
        // The shader is rebuilt with the new bounds so the gradient spans exactly the bar.
        barPaint.shader = LinearGradient(
            bounds.left,
            bounds.top,
            bounds.right,
            bounds.top,
            gradientColors,
            null,
            Shader.TileMode.CLAMP
        )
        invalidate()
    }

    /** 手势处理 */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                var x = event.x
                // 起点一开始不在颜色选择器范围内，不处理后续事件
                if (event.action == MotionEvent.ACTION_DOWN && (x < bounds.left || x > bounds.right)) {
                    return false
                }
                // Drags past either end are clamped so the thumb stays on the bar.
                if (x > bounds.right) {
                    x = bounds.right
                }
                if (x < bounds.left) {
                    x = bounds.left
                }
                thumbX = x

                val position = x - bounds.left

                val hueValue: Float = when {
                    position < 0 -> {
                        0f
                    }
                    position > bounds.width() -> {
                        360f
                    }
                    else -> {
                        // Example: on a 300 px bar, position 75 gives hue 75 * 360 / 300 = 90.
                        position * 360 / bounds.width()
                    }
                }

                hsv[0] = hueValue
                invalidate()
                // Passes the internal array, so listeners holding it see later changes.
                onColorChangeListener.invoke(currentColor, hsv)
            }
        }
        // UP and CANCEL change nothing but are still consumed.
        return true
    }
}
