package ai.photoeditor.retouch.enhance.photo.generator.widget

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

/**
 * A switch button whose checked track is filled with a horizontal three-color gradient
 * and whose knob slides between the two ends with an animation
 *
 * An [OnCheckedChangeListener] can be set to be notified of state changes and to take over
 * the toggling that happens when a touch is released
 */
class GradientSwitchButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
) : View(context, attrs, DEFAULT_ZERO) {

    /**
     * Listener for monitoring changes in checked state
     */
    fun interface OnCheckedChangeListener {

        /**
         * This method will be invoked after the checked state of the button has changed
         *
         * @param checked Indicates if there is an active state
         */
        fun onCheckedChanged(view: GradientSwitchButton, checked: Boolean)

        /**
         * This method will be invoked after receiving a [MotionEvent.ACTION_UP] on an enabled button,
         * in place of toggling it, to indicate that the user actively attempts to switch the checked state
         *
         * @param currentChecked Indicates the state of the button before it is toggled
         */
        fun onUserToggle(currentChecked: Boolean) {
            // no-op
        }
    }

    companion object {
        const val DEFAULT_ZERO = 0

        /**
         * Applies [checked] to [button] if it differs from the button's current state
         */
        @JvmStatic
        fun applyChecked(button: GradientSwitchButton, checked: Boolean) {
            if (button.checked != checked) {
                button.setChecked(checked)
            }
        }
    }

    /* ----- Public APIs Start ----- */

    /**
     * The height of the entire track
     */
    fun setTrackHeight(height: Int) {
        if (trackHeight != height) {
            trackHeight = height
            requestLayout()
            invalidate()
        }
    }

    /**
     * The width of the entire track
     */
    fun setTrackWidth(width: Int) {
        if (trackWidth != width) {
            trackWidth = width
            requestLayout()
            invalidate()
        }
    }

    /**
     * The minimum margin between the edge of the knob and the track (one side)
     */
    fun setTrackPadding(padding: Float) {
        if (trackPadding != padding) {
            trackPadding = padding
            invalidate()
        }
    }

    /**
     * The color of the track in the unchecked state
     */
    fun setTrackUncheckedColor(@ColorInt color: Int) {
        if (trackUncheckedPaint.color != color) {
            trackUncheckedPaint.color = color
            invalidate()
        }
    }

    /**
     * The color of knob
     */
    fun setKnobColor(@ColorInt color: Int) {
        if (knobPaint.color != color) {
            knobPaint.color = color
            invalidate()
        }
    }

    /**
     * The radius of knob
     */
    fun setKnobRadius(radius: Float) {
        if (knobRadius != radius) {
            knobRadius = radius
            requestLayout()
            invalidate()
        }
    }

    /**
     * Determine whether the gradient of the checked track needs to be mirrored
     */
    fun setMirror(mirror: Boolean) {
        if (mirrored != mirror) {
            mirrored = mirror
            updateGradient()
            invalidate()
        }
    }

    /**
     * Set the listener for checked changed
     *
     * Note that once [checkedChangeListener] is set, releasing a touch on the button calls
     * [OnCheckedChangeListener.onUserToggle] instead of toggling the [checked] state
     */
    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        this.checkedChangeListener = listener
    }

    /* ----- Public APIs End ----- */

    /* Basic state */

    /**
     * Gradient color array
     */
    private var gradientColors = IntArray(3)

    /**
     * Whether to mirror gradient
     */
    private var mirrored = false

    /**
     * Listener for monitoring changes in checked state
     */
    private var checkedChangeListener: OnCheckedChangeListener? = null

    /**
     * Indicate whether the button is in the active (on) state
     */
    private var checked = false

    /* Ruler */

    /**
     * Track width
     */
    private var trackWidth =
        resources.getDimensionPixelSize(R.dimen.dp_32)

    /**
     * Track height
     */
    private var trackHeight =
        resources.getDimensionPixelSize(R.dimen.dp_20)

    /**
     * Knob's radius
     */
    private var knobRadius = (resources.getDimensionPixelSize(R.dimen.dp_13) / 2f)

    /**
     * Minimum distance between knob and track. In default, initialize to 2dp
     */
    private var trackPadding = 2 * resources.displayMetrics.density

    /**
     * Physical working area for the track
     */
    private val trackRect = RectF()

    /* Charts */

    /**
     * Paint for knob
     */
    private val knobPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Paint for the gradient track in the active state
     */
    private val trackCheckedPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Paint for the track in the inactive state
     */
    private val trackUncheckedPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /* Animation */

    /**
     * The progress for knob to travel, the value range must be between 0 and 1
     */
    private var progress: Float = 0f

    /**
     * Animator for travel knob
     */
    private var animator: ValueAnimator? = null

    /**
     * Parse attribute values from XML
     *
     * @param context The context to retrieve resources, allowing for the acquisition of custom attributes
     * @param attrs A collection of attribute values for the currently initialized control
     */
    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.GradientSwitchButton, 0, 0)
        try {
            trackWidth = a.getDimensionPixelSize(
                9,
                resources.getDimensionPixelSize(R.dimen.dp_32)
            )
            trackHeight = a.getDimensionPixelSize(
                6,
                resources.getDimensionPixelSize(R.dimen.dp_20)
            )
            knobRadius = a.getDimensionPixelSize(
                4,
                resources.getDimensionPixelSize(R.dimen.dp_13)
            ) / 2f
            trackPadding = a.getDimension(
                7,
                2 * resources.displayMetrics.density
            )
            knobPaint.color = a.getColor(
                3,
                ContextCompat.getColor(context, R.color.white)
            )
            trackUncheckedPaint.color = a.getColor(
                8,
                ContextCompat.getColor(context, R.color.color_white_30p)
            )
            gradientColors = intArrayOf(
                a.getColor(2, 0),
                a.getColor(0, 0),
                a.getColor(1, 0),
            )
            setMirror(a.getBoolean(5, false))
        } finally {
            a.recycle()
        }

        setOnClickListener { toggle() }
        isClickable = true
        isFocusable = true
    }

    /**
     * Change the checked state, animate the knob and notify the listener
     */
    private fun setChecked(checked: Boolean) {
        if (this.checked != checked) {
            this.checked = checked
            animator?.cancel()
            animator = ValueAnimator.ofFloat(progress, if (checked) 1f else 0f).apply {
                duration = 200
                interpolator = DecelerateInterpolator()
                addUpdateListener {
                    progress = it.animatedValue as Float
                    invalidate()
                }
                start()
            }
            checkedChangeListener?.onCheckedChanged(this@GradientSwitchButton, checked)
            invalidate()
        }
    }

    /**
     * Toggle the button state (ON/OFF)
     *
     * Automatically ignored if the current button is disabled
     */
    fun toggle() {
        if (isEnabled && checked.not() != checked) {
            setChecked(checked.not())
        }
    }

    /**
     * Rebuild the gradient of the checked track from [gradientColors] across [trackRect],
     * reversed when [mirrored] is set
     */
    fun updateGradient() {
        trackCheckedPaint.shader = LinearGradient(
            if (mirrored) trackRect.right else trackRect.left,
            trackRect.top,
            if (mirrored) trackRect.left else trackRect.right,
            trackRect.top,
            if (mirrored) intArrayOf(gradientColors[2], gradientColors[1], gradientColors[0]) else gradientColors,
            null,
            Shader.TileMode.CLAMP,
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (progress == 0f && checked) {
            progress = 1f
        } else if (progress == 1f && !checked) {
            progress = 0f
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (checked) {
            canvas.drawRoundRect(trackRect, trackRect.height() / 2, trackRect.height() / 2, trackCheckedPaint)
        } else {
            canvas.drawRoundRect(trackRect, trackRect.height() / 2, trackRect.height() / 2, trackUncheckedPaint)
        }

        val thumbPos = (if (mirrored) 1f - progress else progress)
        val thumbCx = trackRect.left + trackPadding + knobRadius + thumbPos * ((trackRect.width() - 2 * trackPadding) - 2 * knobRadius)
        val thumbCy = trackRect.centerY()
        canvas.drawCircle(thumbCx, thumbCy, knobRadius, knobPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth = paddingLeft + trackWidth + paddingRight
        val desiredHeight = paddingTop + maxOf(trackHeight, (knobRadius * 2).toInt()) + paddingBottom
        setMeasuredDimension(desiredWidth, desiredHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val left = paddingLeft.toFloat()
        val top = (height - trackHeight) / 2f
        trackRect.set(left, top, left + trackWidth, top + trackHeight)
        updateGradient()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                true
            }

            MotionEvent.ACTION_UP -> {
                val listener = checkedChangeListener
                if (isEnabled) {
                    if (listener != null) {
                        listener.onUserToggle(this@GradientSwitchButton.checked)
                    } else if (isEnabled && this@GradientSwitchButton.checked.not() != this@GradientSwitchButton.checked) {
                        this@GradientSwitchButton.setChecked(this@GradientSwitchButton.checked.not())
                    }
                }
                parent?.requestDisallowInterceptTouchEvent(false)
                true
            }

            MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                true
            }

            else -> super.onTouchEvent(event)
        }
    }
}
