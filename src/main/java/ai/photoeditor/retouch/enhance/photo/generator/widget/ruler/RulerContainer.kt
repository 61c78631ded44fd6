package ai.photoeditor.retouch.enhance.photo.generator.widget.ruler

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import ruler.RulerHost
import ruler.RulerScrollListener
import ruler.ViewConfigProvider

/**
 * A horizontal ruler of 90 degree steps (angle 0..90, its centre 45). Scrolling it reports the
 * host's value of the angle under the centre line; crossing the centre slowly locks on it.
 */
class RulerContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    class Binding(val scrollView: RulerScrollView, val rulerContent: RulerContentView)

    val binding: Binding
    var host: RulerHost? = null
        set(value) {
            field = value
            binding.rulerContent.invalidate()
        }
    var lastScrollX = 0
    var lastTick: Int? = null

    /** Hears the host's value of the angle under the centre line. */
    var onValueChanged: ((Float) -> Unit)? = null

    init {
        val scroll = RulerScrollView(context)
        val content = RulerContentView(context, this)
        scroll.addView(content, LayoutParams(resources.getDimensionPixelSize(R.dimen.ruler_width), LayoutParams.MATCH_PARENT))
        addView(scroll, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        binding = Binding(scroll, content)
        scroll.setOnScrollChangeListener(RulerScrollListener(this))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Half a width of padding on each side lets every angle reach the centre line.
        binding.scrollView.setPadding(w / 2, 0, w / 2, 0)
    }

    /** Puts [angle] under the centre line. */
    fun onCenterLock(angle: Float) {
        binding.scrollView.scrollTo(scrollXOf(angle), 0)
    }

    fun updateAngle(angle: Float) {
        onValueChanged?.invoke(host?.angleToValue(angle) ?: angle)
    }

    /** Scrolls to the host's [value] without reporting it back. */
    fun setValue(value: Float) {
        val x = scrollXOf(host?.valueToAngle(value) ?: value)
        lastScrollX = x
        val listener = onValueChanged
        onValueChanged = null
        binding.scrollView.scrollTo(x, 0)
        onValueChanged = listener
    }

    private fun scrollXOf(angle: Float) = (angle / 90f * binding.rulerContent.measuredWidth).toInt()

    /** The scrolling part: it can be locked, and it knows how fast it moves. */
    class RulerScrollView(context: Context) : HorizontalScrollView(context) {
        var isScrollable = true
        var isSnapEnabled = true

        /** The last scroll step in pixels. */
        var offset = 0
            private set

        /** Steps below this are slow enough for the centre lock. */
        val threshold: Int = ViewConfigProvider(context)().scaledTouchSlop

        init {
            isHorizontalScrollBarEnabled = false
            clipToPadding = false
        }

        override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
            offset = l - oldl
            super.onScrollChanged(l, t, oldl, oldt)
        }

        override fun onInterceptTouchEvent(ev: MotionEvent) = isScrollable && super.onInterceptTouchEvent(ev)

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(ev: MotionEvent) = isScrollable && super.onTouchEvent(ev)
    }

    /** Draws the ticks (one per degree) and the labels of the host's marked ticks. */
    @SuppressLint("ViewConstructor")
    class RulerContentView(context: Context, private val ruler: RulerContainer) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = context.getColor(R.color.white)
            textSize = resources.getDimension(R.dimen.dp_10)
            textAlign = Paint.Align.CENTER
        }

        // The scroll view measures its child without a width limit: the ruler keeps its own width.
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) =
            setMeasuredDimension(layoutParams.width, getDefaultSize(suggestedMinimumHeight, heightMeasureSpec))

        override fun onDraw(canvas: Canvas) {
            val host = ruler.host ?: return
            for (tick in 0..90) {
                val x = tick / 90f * width
                val marked = host.isTickPosition(tick)
                canvas.drawLine(x, height * 0.55f, x, height * if (marked) 0.95f else 0.8f, paint)
                if (marked) canvas.drawText(host.formatTick(tick), x, height * 0.4f, paint)
            }
        }
    }
}
