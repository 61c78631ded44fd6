/*
 * Draws a horizontal step slider: a track line, one dot per step growing from dotWidth to
 * maxDotWidth, and a round thumb that sits on the selected step or follows the finger while
 * dragging. Sizes and colours come first from resources, then from XML attributes, and the size
 * setters redraw after changing them. Touch events turn the finger x into a fractional step index,
 * select the nearest step and notify the listener, which also hears when dragging starts and
 * stops. The selected index is saved and restored through StepSavedState.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.airetouch.reshape.view

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat as ColorCompat
import kotlin.math.abs
import kotlin.math.roundToInt
import savedstate.StepSavedState

class StepSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
) : View(context, attrs) {
    private val trackPaint: Paint
    private val dotPaint: Paint
    private val thumbStrokePaint: Paint
    private val thumbPaint: Paint
    private var dragging: Boolean = false
    private var stepChangeListener: StepChangeListener? = null
    /**
     * Extra inset beyond half the thumb at both ends of the track; onDraw uses it, xToStepIndex
     * does not.
     */
    private var edgePadding: Float = 0f
    private var stepCount: Int = 5
    var selectedIndex: Int = 0
        private set
    /**
     * Thumb centre x while dragging; the touch handler keeps it between half a thumb width and
     * width minus half a thumb width, and onDraw clamps it again to the track ends.
     */
    var dragPosition: Float = 0f
    private var dotWidth: Float = 0f
    /**
     * Diameter of the last dot; the dots in between grow linearly from dotWidth up to this.
     */
    private var maxDotWidth: Float = 0f
    private var thumbWidth: Float = 0f
    private var strokeWidth: Float = 0f

    fun setStepCount(count: Int) {
        // Fewer than two steps is ignored, which keeps stepCount - 1, a divisor in onDraw and
        // xToStepIndex, at one or more.
        if (count < 2) return
        stepCount = count
        invalidate()
    }

    fun setDotWidth(width: Float) {
        dotWidth = width
        invalidate()
    }

    fun setThumbWidth(width: Float) {
        thumbWidth = width
        invalidate()
    }

    fun setStrokeWidth(width: Float) {
        strokeWidth = width
        trackPaint.strokeWidth = width
        thumbStrokePaint.strokeWidth = width
        invalidate()
    }

    fun setOnStepChangeListener(listener: StepChangeListener?) {
        stepChangeListener = listener
    }

    /**
     * Clamps to 0..stepCount-1 and reports whether the selection really changed; e.g. with 5
     * steps, index 7 becomes 4, and the result is false if 4 was already selected.
     */
    private fun updateSelectedIndex(index: Int): Boolean {
        val count = stepCount
        val step = clamp(index, 0, count - 1)
        if (selectedIndex != step) {
            selectedIndex = step
            invalidate()
            return true
        } else {
            return false
        }
    }

    private fun selectStep(index: Int, fromUser: Boolean) {
        // Listener and haptic feedback run only on a real change, so dragging across one step
        // gives one callback and one pulse.
        if (updateSelectedIndex(index)) {
            stepChangeListener?.onStepSelected(selectedIndex)
            performHapticFeedback(3)
        }
    }

    override fun onDraw(canvas: Canvas) {
        val width = width
        val height = height

        // Early return for invalid dimensions
        if (width <= 0 || height <= 0) return

        val thumbRadius = thumbWidth / 2
        // With width 200, thumbWidth 16 and edgePadding 2, startX is 10 and endX 190; for 5 steps
        // stepWidth is (200 - 16 - 4) / 4 = 45, so dots sit at 10, 55, 100, 145 and 190.
        val startX = thumbRadius + edgePadding
        val centerY = height / 2f

        val stepWidth = if (stepCount > 1)
            (width - thumbWidth - edgePadding * 2) / (stepCount - 1)
        else 0f

        val endX = width - startX
        // Draw track line
        canvas.drawLine(startX, centerY, endX, centerY, trackPaint)

        // Precompute dot size increment
        val dotDiff = (maxDotWidth - dotWidth) / (stepCount - 1)

        // Draw step dots
        repeat(stepCount) { i ->
            val x = startX + i * stepWidth
            // With dotWidth 6 and maxDotWidth 10 over 5 steps, dotDiff is 1 and the radii run 3,
            // 3.5, 4, 4.5 and 5.
            val r = (dotWidth + i * dotDiff) / 2f
            canvas.drawCircle(x, centerY, r, dotPaint)
        }

        // Calculate thumb X position
        val thumbX = if (dragging)
            // While dragging the thumb follows dragPosition freely; otherwise it snaps onto the
            // selected dot.
            clamp(dragPosition, startX, endX)
        else
            clamp(startX + stepWidth * selectedIndex, startX, endX)

        // Draw thumb
        canvas.drawCircle(thumbX, centerY, thumbRadius, thumbPaint)
        // The stroke is drawn after the fill so the outline stays on top of it.
        canvas.drawCircle(thumbX, centerY, thumbRadius, thumbStrokePaint)
    }


    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is StepSavedState) {
            super.onRestoreInstanceState(state.superState)
            // Goes through selectStep, so the listener and haptic feedback fire when the saved
            // index differs from the current one.
            selectStep(state.index, true)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        // Wraps the parent's state so onRestoreInstanceState can unwrap it and hand superState
        // back to View.
        val state = StepSavedState(super.onSaveInstanceState())
        state.index = this.selectedIndex
        return state
    }

    interface StepChangeListener {
        fun onDragStateChanged(drag: Boolean)
        fun onStepSelected(index: Int)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled bar reports every touch as unhandled.
        if (!isEnabled) return false

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                stepChangeListener?.onDragStateChanged(true)
                // Selects the nearest step at once on press, then starts dragging from the touch
                // point.
                val x = xToStepIndex(event, this)
                val step = x.roundToInt()
                selectStep(step, false)
                dragging = true
                dragPosition = clamp(
                    event.x,
                    thumbWidth / 2,
                    width - thumbWidth / 2
                )
                invalidate()
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    val x = xToStepIndex(event, this)
                    // Within 0.1 of a whole step that step is selected; e.g. x 2.05 selects step
                    // 2, while 2.3 only moves the free thumb position.
                    if (abs(x - x.roundToInt().toFloat()) < 0.1f) {
                        val step = x.roundToInt()
                        selectStep(step, false)
                    } else {
                        dragPosition = clamp(
                            event.x, thumbWidth / 2,
                            width - thumbWidth / 2
                        )
                        invalidate()
                    }
                }
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    // On release or cancel the nearest step is selected and dragging ends, so
                    // onDraw puts the thumb back onto that dot.
                    val x = xToStepIndex(event, this)
                    val step = x.roundToInt()
                    selectStep(
                        clamp(
                            step, 0,
                            stepCount - 1
                        ), true
                    )
                    stepChangeListener?.onDragStateChanged(false)
                    dragging = false
                }
                invalidate()
                return true
            }

            else -> return super.onTouchEvent(event)
        }
    }

    companion object {
        private fun xToStepIndex(event: MotionEvent, bar: StepSeekBar): Float {
            val startX = bar.thumbWidth / 2
            // Maps touch x to a fractional step: with width 200, thumbWidth 16 and 5 steps the
            // spacing is (200 - 16) / 4 = 46, so x 100 gives (100 - 8) / 46 = 2.0.
            return (event.x - startX) / ((bar.width - bar.thumbWidth) / (bar.stepCount - 1))
        }
    }

    init {
        // Load default values from resources
        val defaultStartColor = ColorCompat.getColor(context, R.color.color_2a2d36)
        val defaultThumbColor = ColorCompat.getColor(context, R.color.color_2a2d36)
        dotWidth = resources.getDimension(R.dimen.dp_6)
        maxDotWidth = resources.getDimension(R.dimen.dp_10)
        thumbWidth = resources.getDimension(R.dimen.dp_16)
        val defaultLineWidth = resources.getDimension(R.dimen.dp_3)
        strokeWidth = resources.getDimension(R.dimen.dp_2)
        edgePadding = resources.getDimension(R.dimen.dp_2)

        // Setup paint objects
        trackPaint =
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = defaultStartColor
                style = Paint.Style.STROKE
            }

        dotPaint =
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = defaultThumbColor
                style = Paint.Style.FILL
            }

        thumbStrokePaint =
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.WHITE
                style = Paint.Style.STROKE
            }

        thumbPaint =
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.WHITE
                style = Paint.Style.FILL
            }

        // In a right-to-left locale the whole view is mirrored horizontally, so step 0 is drawn on
        // the right.
        if (TextUtils.getLayoutDirectionFromLocale(context.resources.configuration.locales[0]) == View.LAYOUT_DIRECTION_RTL) scaleX =
            -1f

        @SuppressLint("CustomViewStyleable") val styleable: IntArray =
            R.styleable.StepSeekBar

        // Read XML attributes
        val a =
            context.obtainStyledAttributes(
                attrs,
                styleable,
                0,
                0
            )
        // XML attributes override the resource defaults loaded above; any attribute missing from
        // the layout keeps that default.
        stepCount = a.getInt(7, stepCount)
        selectedIndex = a.getInt(5, selectedIndex)

        val startColor = a.getColor(1, defaultStartColor)
        val thumbColor = a.getColor(0, defaultThumbColor)

        dotWidth = a.getDimension(4, dotWidth)
        maxDotWidth = a.getDimension(3, maxDotWidth)

        val thumbFillColor = a.getColor(8, Color.WHITE)
        val thumbStrokeColor = a.getColor(10, Color.WHITE)
        thumbWidth = a.getDimension(9, thumbWidth)

        strokeWidth = a.getDimension(11, strokeWidth)

        val lineWidth = a.getDimension(2, defaultLineWidth)

        edgePadding = a.getDimension(6, edgePadding)

        a.recycle()

        // Apply loaded attributes
        trackPaint.strokeWidth = lineWidth
        trackPaint.color = startColor
        dotPaint.color = thumbColor

        // strokeWidth goes only to the thumb outline here; the track takes lineWidth instead,
        // while setStrokeWidth later sets both.
        thumbStrokePaint.strokeWidth = strokeWidth
        thumbStrokePaint.color = thumbStrokeColor
        thumbPaint.color = thumbFillColor
    }
}

/**
 * Keeps a value within min..max; if min is greater than max the result is min.
 */
private fun clamp(value: Int, min: Int, max: Int) = maxOf(min, minOf(value, max))

private fun clamp(value: Float, min: Float, max: Float) = maxOf(min, minOf(value, max))
