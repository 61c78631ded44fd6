/*
 * Draws a seek bar whose highlighted segment runs from an anchor to the thumb; when the range
 * spans zero, the anchor is zero and a dot marks it. A touch maps the finger's x position to
 * progress between minProgress and maxProgress, mirrored in right-to-left layouts. Listeners are
 * called from last to first. An optional bubble text view shows the value and is placed above the
 * thumb using screen coordinates. Setting progress in code only redraws the bar; it neither clamps
 * the value nor notifies listeners.
 */
package ai.photoeditor.retouch.enhance.photo.generator.widget.seekbar

import config.BuildFlags
import logging.LogWriter
import strings.StringDecoder
import text.StringUtils
import ai.photoeditor.retouch.enhance.photo.generator.R
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.max
import kotlin.math.min

class BidirectionSeekBar (context: Context, attrs: AttributeSet) :
    View(context, attrs) {
    private val thumbSize = context.resources.getDimensionPixelSize(R.dimen.dp_16)
    private val thumbBorderWidth = context.resources.getDimensionPixelSize(R.dimen.dp_2)
    private val trackHeight = context.resources.getDimensionPixelSize(R.dimen.dp_3)
    private val indicatorSize = context.resources.getDimensionPixelSize(R.dimen.dp_3)
    private val trackColor = context.getColor(R.color.color_2a2d36)
    private val progressColor = context.getColor(R.color.white)
    private val thumbInnerColor = context.getColor(R.color.white)
    private val thumbOuterColor = context.getColor(R.color.color_151821)
    /**
     * Becomes (0.3 * 255).toInt() = 76 in the alpha byte when disabled.
     */
    private val disabledAlpha = 0.3f
    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    private val trackRect = RectF()
    private val location = IntArray(2)

    /**
     * Assigning an equal value skips the redraw.
     */
    var progress: Int = 0
        set(value) {
            if (value == field) return
            field = value
            invalidate()
        }
    /**
     * The range bounds are plain fields, so changing them does not redraw. maxProgress must differ
     * from minProgress, because both mappings divide by their difference.
     */
    var maxProgress: Int = 100
    var minProgress: Int = 0
    private val slideVibrate: VibrateFeedback by lazy { VibrateFeedback() }
    fun resetToMax() {
        if (progress == maxProgress) {
            return
        }
        progress = maxProgress
    }



    interface OnSeekBarChangeListener {
        fun onProgressChanged(seekBar: BidirectionSeekBar, progress: Int)
        fun onStartTrackingTouch(seekBar: BidirectionSeekBar)
        fun onStopTrackingTouch(seekBar: BidirectionSeekBar)
    }

    var bubble: AppCompatTextView? = null
    val listeners = mutableListOf<OnSeekBarChangeListener>()

    /**
     * The track is inset by half a thumb at each end so the thumb fits inside the view at either
     * extreme, and it is centred vertically.
     */
    fun computeTrackRect(outRect: RectF) {
        val left = thumbSize / 2f
        val right = width - left
        val centerY = height / 2f
        outRect.set(left, centerY - trackHeight / 2f, right, centerY + trackHeight / 2f)
    }

    /**
     * Example: a range of -50..50 on a 200 px track whose left is 8 gives progress 25 at x 158 in
     * left-to-right layouts and x 58 in right-to-left layouts, while 0 maps to 108 in both.
     */
    fun progressToX(progress: Int, outRect: RectF): Float {
        val point = if (layoutDirection == LAYOUT_DIRECTION_RTL) {
            (outRect.width() * (maxProgress - progress) / (maxProgress - minProgress).toFloat())
        } else {
            (outRect.width() * (progress - minProgress) / (maxProgress - minProgress).toFloat())
        }
        return outRect.left + point
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The shared rect is mutated below to draw the highlight, so it is recomputed before every
        // use.
        val roundValue = trackRect
        computeTrackRect(roundValue)

        val disabled = !isEnabled
        // When disabled, only the highlight and the thumb centre lose opacity; the track and the
        // thumb ring keep their colours.
        val alpha = if (disabled) (disabledAlpha * 255).toInt() shl 24 else null
        val progressColor = alpha?.let { (this.progressColor and 0xffffff) or it } ?: this.progressColor
        val thumbInnerColor = alpha?.let { (this.thumbInnerColor and 0xffffff) or it } ?: this.thumbInnerColor

        paint.color = trackColor
        val radius = trackHeight / 2f
        canvas.drawRoundRect(roundValue, radius, radius, paint)

        val x = progressToX(progress, roundValue)
        // Anchor choice: 0 for a range that spans zero; minProgress when max is positive;
        // maxProgress otherwise. For example, -100..0 anchors at the 0 end.
        val zeroX = progressToX(
            when {
                maxProgress > 0 && minProgress < 0 -> 0
                maxProgress > 0 -> minProgress
                else -> maxProgress
            }, roundValue
        )
        // Ordering the edges keeps the rect valid whichever side of the anchor the thumb is on.
        roundValue.left = min(x, zeroX)
        roundValue.right = max(x, zeroX)
        paint.color = progressColor
        canvas.drawRoundRect(roundValue, radius, radius, paint)

        if (minProgress < 0 && maxProgress > 0) {
            paint.color = trackColor
            canvas.drawCircle(zeroX, roundValue.centerY(), indicatorSize / 2f, paint)
        }

        paint.color = thumbOuterColor
        canvas.drawCircle(x, roundValue.centerY(), thumbSize / 2f, paint)
        paint.color = thumbInnerColor
        // The inner circle is smaller by the border width, leaving a ring in the outer colour.
        canvas.drawCircle(
            x,
            roundValue.centerY(),
            thumbSize / 2f - thumbBorderWidth,
            paint
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A wrap_content height becomes exactly the thumb diameter; other measure modes are used
        // as given.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(thumbSize, MeasureSpec.EXACTLY)
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return super.onTouchEvent(event)
        // Returning false leaves touches unconsumed while disabled.
        if (isEnabled.not()) return false

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> Unit
            // Release hides the bubble, calls the stop callbacks and lets the parent intercept
            // again; progress keeps the value from the last down or move.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                bubble?.visibility = View.GONE
                for (i in listeners.size - 1 downTo 0) {
                    listeners[i].onStopTrackingTouch(this@BidirectionSeekBar)
                }
                parent.requestDisallowInterceptTouchEvent(false)
                return true
            }

            // Down and move fall through to the position mapping below; any other action is
            // consumed without effect.
            MotionEvent.ACTION_MOVE -> Unit
            else -> return true
        }

        val x = event.x
        // The touch is clamped to the track span, so dragging past either end pins the value to
        // the range limit.
        val px = (thumbSize / 2f).let { r ->
            x.coerceIn(r, width - r)
        }
        val wt = (thumbSize / 2f).let { r ->
            width - r
        }
        val wn = wt - (thumbSize / 2f)
        val wm = (wt - px)
        val ss: Int
        if(layoutDirection == LAYOUT_DIRECTION_RTL) {
            // Example: width 216 and thumb 16 give wt 208 and wn 200; a touch at 58 gives wm 150,
            // and 150 / 200 * 100 - 50 = 25. toInt truncates toward zero, so -12.7 becomes -12.
            ss = (wm / wn * (maxProgress - minProgress) + minProgress).toInt()
        }else {
            // This is the mirror of the line above: the distance from the left end over the track
            // width.
            ss = (((px - (thumbSize / 2f)) / (wt - (thumbSize / 2f))) * (maxProgress - minProgress) + minProgress).toInt()
        }
        progress = ss
        bubble?.text = progress.toString()

        // On down, the parent is stopped from intercepting, and onStartTrackingTouch fires before
        // the first onProgressChanged.
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            parent.requestDisallowInterceptTouchEvent(true)
            bubble?.visibility = View.VISIBLE
            for (i in listeners.size - 1 downTo 0) {
                listeners[i].onStartTrackingTouch(this@BidirectionSeekBar)
            }
            slideVibrate.onTouchDown(progress)

        }
        // Receives the progress on every down and move, even when the value has not changed.
        slideVibrate.onProgressChanged(progress)
        val p = progress

        // Fires on every down and move, including repeats of the same value.
        for (i in listeners.size - 1 downTo 0) {
            listeners[i].onProgressChanged(this@BidirectionSeekBar, p)
        }
        // Place the bubble centred above the thumb.
        bubble?.run {
            val r = progress
            computeTrackRect(trackRect)
            val x1 = progressToX(r, trackRect)
            this@BidirectionSeekBar.getLocationOnScreen(location)
            // Inside run, width and height refer to the bubble, so this centres it horizontally on
            // the thumb's screen x.
            translationX = (location[0] + x1 - width / 2f)
            val y = (this@BidirectionSeekBar.height / 2f + location[1])
            val tag = StringDecoder.decode("", "")
            val msg = StringDecoder.decode("", "") + y + StringDecoder.decode("", "") +
                    location[1] + StringDecoder.decode("", "") + height
            if (BuildFlags.debug) LogWriter.write(
                "", "",
                msg, tag, StringUtils.builderOf("[", tag),
            )
            // Places the bubble's bottom edge 12 dp above the bar's vertical centre, measured in
            // screen y.
            translationY = (y - this@BidirectionSeekBar.context.resources.getDimension(R.dimen.dp_12) - height)


        }

        return true
    }
}
