/*
 * Lets a nested-scrolling child be pulled down, shifting the content and a header above it by a
 * shared offset. Unconsumed downward touch scroll becomes offset at half rate, capped at one and a
 * half header heights. Releasing at or beyond one header height starts refreshing, parks the
 * offset at the header height and calls the listener. stopRefreshing animates back to zero,
 * waiting if needed so the header stays up at least 1500 ms. Every offset change goes through
 * setOffset, which re-positions the children directly, and a header height of zero disables
 * pulling.
 */
package ai.photoeditor.retouch.enhance.photo.generator.widget

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.core.view.NestedScrollingParent3
import androidx.core.view.NestedScrollingParentHelper
import androidx.core.view.ViewCompat
import kotlin.math.max
import kotlin.math.min

/**
 * A custom pull-to-refresh layout that allows dragging content down to reveal a header view.
 */
class PullRefreshLayout(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs, 0), NestedScrollingParent3 {

    /**
     * Worked value: a header 80 px tall gives 80 * 3 / 2f = 120, and an 81 px header gives 121.5,
     * truncated to 121.
     */
    private val maxPull get() = (headerHeight * 3 / 2f).toInt()
    private val triggerDistance get() = headerHeight
    /**
     * Halves finger travel, so 40 px of unconsumed pull moves the offset 20 px.
     */
    private val dragRate = 0.5f
    private var header: View? = null
    private var content: View? = null
    private var headerHeight = 0
    /**
     * Distance, in px, that both children are shifted down; 0 is the resting position.
     */
    private var offset = 0
    var refreshing = false
        private set
    /**
     * True from the moment a stop is requested until the return animation ends; it blocks repeat
     * stop requests and tells onDetachedFromWindow to reset state.
     */
    private var stopPending = false
    private var refreshStartTime = 0L
    private var refreshListener: RefreshListener? = null
    private var offsetAnimator: ValueAnimator? = null
    /**
     * Posted with a delay by stopRefreshing; the flags are cleared only once the offset has
     * reached 0.
     */
    private val stopRefreshRunnable = Runnable {
        animateOffsetTo(0) {
            refreshing = false
            stopPending = false
        }
    }
    private val nestedScrollState = NestedScrollingParentHelper(this)

    /**
     * Callback interface for receiving refresh events.
     */
    interface RefreshListener {
        /**
         * Triggered when the refresh action is activated.
         */
        fun onRefresh()
    }

    /**
     * Lays the children out immediately rather than requesting layout, so no measure pass runs per
     * animation frame.
     */
    private fun setOffset(target: Int) {
        if (target == offset) return
        offset = target
        layoutChildren()
    }

    /**
     * If the offset already equals the target, onEnd runs synchronously. Starting a new animation
     * cancels the running one, and AnimationEndCallback does nothing on cancel.
     */
    fun animateOffsetTo(target: Int, onEnd: (() -> Unit)?) {
        if (offset == target) {
            onEnd?.invoke()
            return
        }
        offsetAnimator?.cancel()
        offsetAnimator = ValueAnimator.ofInt(offset, target).apply {
            duration = 220L
            interpolator = DecelerateInterpolator()
            addUpdateListener { animator -> setOffset(animator.animatedValue as Int) }
            addListener(AnimationEndCallback(onEnd))
            start()
        }
    }

    /**
     * Does nothing unless a refresh is active and no stop is already under way. Example: a call
     * made 600 ms after the refresh began posts the runnable with a 900 ms delay, while one made
     * after 2000 ms animates at once.
     */
    fun stopRefreshing(immediately: Boolean) {
        if (!refreshing || stopPending) return
        stopPending = true
        removeCallbacks(stopRefreshRunnable)
        if (immediately) {
            animateOffsetTo(0) {
                refreshing = false
                stopPending = false
            }
            return
        }
        val minVisibleTime = 1500L
        val elapsed = SystemClock.elapsedRealtime() - refreshStartTime
        val remaining = max(0L, minVisibleTime - elapsed)
        if (remaining > 0L) {
            postDelayed(stopRefreshRunnable, remaining)
        } else {
            animateOffsetTo(0) {
                refreshing = false
                stopPending = false
            }
        }
    }

    /**
     * Positions the header above the content view.
     */
    fun layoutChildren() {
        // The header's bottom edge sits at the offset, so at offset 0 it lies wholly above the top
        // edge.
        header?.run {
            val headerTop = offset - measuredHeight
            layout(0, headerTop, measuredWidth, headerTop + measuredHeight)
        }
        // The content keeps its measured height and slides down instead of shrinking.
        content?.run { layout(0, offset, measuredWidth, offset + measuredHeight) }
    }

    /**
     * Registers a listener to be invoked on pull-to-refresh events.
     */
    fun setOnRefreshListener(listener: RefreshListener?) {
        refreshListener = listener
    }

    /**
     * Replaces the default header view with a custom view.
     */
    fun setHeaderView(view: View) {
        // Inserting at index 0 draws the header beneath the content. headerHeight picks up the new
        // size only at the next measure.
        header?.let { removeView(it) }
        header = view
        addView(header, 0)
    }
    
    /**
     * Vertical nested scrolls are accepted only when the view is enabled, not refreshing, and has
     * a measured header, so no further pulling is possible during a refresh.
     */
    override fun onStartNestedScroll(child: View, target: View, nestedScrollAxes: Int, type: Int) =
        isEnabled && !refreshing && headerHeight > 0 && (nestedScrollAxes and View.SCROLL_AXIS_VERTICAL) != 0
    
    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
        nestedScrollState.onNestedScrollAccepted(child, target, axes, type)
    }
    
    override fun onStopNestedScroll(target: View, type: Int) {
        nestedScrollState.onStopNestedScroll(target, type)
        if (refreshing) return
        // True only when triggerDistance is at least 1 and the offset has reached it. With an 80
        // px header, a release at 95 px animates to 80 and refreshes, while a release at 60 px
        // springs back to 0.
        if (triggerDistance in 1..offset) {
            refreshing = true
            refreshStartTime = SystemClock.elapsedRealtime()
            animateOffsetTo(triggerDistance, null)
            // The listener is called as soon as the settle animation starts, not when it ends.
            refreshListener?.onRefresh()
            return
        }
        if (offset > 0) animateOffsetTo(0, null)
    }
    
    /**
     * While the header shows, the fling is claimed so the child does not fling underneath it.
     */
    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float) = offset > 0
    
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!refreshing) setOffset(0)
    }
    
    /**
     * Cancelling here does not run any onEnd callback, so a stop that was in progress is completed
     * by hand. A refresh with no stop requested stays active.
     */
    override fun onDetachedFromWindow() {
        offsetAnimator?.cancel()
        offsetAnimator = null
        removeCallbacks(stopRefreshRunnable)
        if (stopPending) {
            stopPending = false
            refreshing = false
            offset = 0
        }
        super.onDetachedFromWindow()
    }
    
    /**
     * With one child, that child becomes the content and the default header is inflated at index
     * 0. With two or more, the first is the header and the second is the content, and any further
     * children are not positioned by layoutChildren.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        when (childCount) {
            0 -> Unit
            1 -> {
                content = getChildAt(0)
                val inflatedHeader = LayoutInflater.from(context)
                    .inflate(R.layout.widget_pull_refresh_default_header, this, false)
                header = inflatedHeader
                addView(header, 0)
            }
            else -> {
                header = getChildAt(0)
                content = getChildAt(1)
            }
        }
    }
    
    /**
     * The given bounds are ignored: children sit at left 0 with their measured sizes, so padding
     * is not applied.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) = layoutChildren()
    
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        headerHeight = header?.measuredHeight ?: 0
    }
    
    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray,
    ) {
        // Only touch-driven scroll counts, not flings, and only a negative dyUnconsumed, meaning a
        // downward pull the child could not absorb.
        if (type != ViewCompat.TYPE_TOUCH || dyUnconsumed >= 0) return
        // Example: dyUnconsumed -30 gives 15. A 1 px step gives 0.5, truncated to 0.
        val pullDelta = (-dyUnconsumed * dragRate).toInt()
        // Example: at offset 110 with a delta of 15 and a maxPull of 120, the result is 120.
        val nextOffset = (offset + pullDelta).coerceAtMost(maxPull)
        // The whole unconsumed distance is reported as consumed, even when capped, so ancestors
        // receive none of it.
        consumed[1] += dyUnconsumed
        setOffset(nextOffset)
    }
    
    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
    ) {
        // The older callback forwards to the one above, using a scratch consumed array that is
        // then discarded.
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, IntArray(2))
    }
    
    /**
     * An upward scroll first retracts the header at a 1:1 rate before the child scrolls. Example:
     * offset 20 and dy 50 take 20 here, and the child scrolls the remaining 30.
     */
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        if (dy <= 0 || offset <= 0) return
        val pullBackDelta = min(dy, offset)
        setOffset(offset - pullBackDelta)
        consumed[1] = pullBackDelta
    }

    /**
     * Runs the optional callback only when the animation ends; start, cancel and repeat events are
     * ignored.
     */
    private class AnimationEndCallback(
        private val onEnd: (() -> Unit)?,
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) = Unit
        override fun onAnimationEnd(animation: Animator) {
            onEnd?.invoke()
        }
        
        override fun onAnimationCancel(animation: Animator) = Unit
        override fun onAnimationRepeat(animation: Animator) = Unit
    }
}
