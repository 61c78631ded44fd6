/*
 * Turns vertical drags on an edit text into nested scrolling. A drag first offers its distance to
 * the nested scrolling parent as a pre-scroll, then scrolls the text within its layout height,
 * then reports the consumed and leftover distance to the parent. Touches that stay within the slop
 * still reach the base edit text, so taps behave as usual. The NestedScrollingChild methods all
 * delegate to one helper, which is enabled at construction.
 */
package ai.photoeditor.retouch.enhance.photo.generator.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat
import kotlin.math.abs

class NestedScrollEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : AppCompatEditText(context, attrs, 0), NestedScrollingChild {

    private var dragging = false
    private var lastY = 0
    private var downY = 0
    private val childHelper = NestedScrollingChildHelper(this).apply { setNestedScrollingEnabled(true) }
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private val offsetInWindow = IntArray(2)
    private val consumedOffset = IntArray(2)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Raw screen coordinates keep the deltas independent of the view itself moving
                // while its parent scrolls.
                lastY = event.rawY.toInt()
                downY = lastY
                dragging = false
                childHelper.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH)
                super.onTouchEvent(event)
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                val currentY = event.rawY.toInt()
                if (!dragging && abs(currentY - downY) > touchSlop) {
                    dragging = true
                    // A copied CANCEL ends whatever the base class started handling on DOWN before
                    // the drag takes over.
                    val cancel = MotionEvent.obtain(event).apply { action = MotionEvent.ACTION_CANCEL }
                    super.onTouchEvent(cancel)
                    cancel.recycle()
                    parent?.requestDisallowInterceptTouchEvent(true)
                }

                // Moves within the slop are consumed here and never reach the base class.
                if (!dragging) return true

                // A finger moving up gives a positive dy, which scrolls the text toward its end.
                var dy = lastY - currentY
                if (childHelper.dispatchNestedPreScroll(0, dy, consumedOffset, offsetInWindow)) {
                    dy -= consumedOffset[1]
                }

                val current = getScrollY()
                val layout = layout
                // The maximum scroll is the layout height plus vertical padding minus the view
                // height. For example, 800 + 40 - 400 gives 440, and shorter text clamps to 0.
                val max = layout?.let { it.height + totalPaddingTop + totalPaddingBottom - height } ?: 0
                val maxClamped = if (max < 0) 0 else max

                val newScroll = (current + dy).coerceIn(0, maxClamped)
                // With current 430 and dy 30, newScroll clamps to 440, so consumed is 10 and the
                // other 20 goes to the parent as unconsumed distance.
                val consumed = newScroll - current
                scrollTo(scrollX, newScroll)

                childHelper.dispatchNestedScroll(0, consumed, 0, dy - consumed, offsetInWindow)
                lastY = currentY
                return true
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                stopNestedScroll(ViewCompat.TYPE_TOUCH)
                // A touch that never became a drag is finished by the base class. After a drag,
                // the UP is consumed here because the base class has already received a CANCEL.
                if (!dragging) return super.onTouchEvent(event)
                dragging = false
                return true
            }

            else -> return super.onTouchEvent(event)
        }
    }

    //REGION NestedScrollingChild override methods

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        childHelper.setNestedScrollingEnabled(enabled)
    }

    override fun isNestedScrollingEnabled(): Boolean = childHelper.isNestedScrollingEnabled

    override fun startNestedScroll(axes: Int): Boolean = childHelper.startNestedScroll(axes)

    fun stopNestedScroll(type: Int) {
        childHelper.stopNestedScroll(type)
    }

    override fun stopNestedScroll() {
        childHelper.stopNestedScroll(ViewCompat.TYPE_TOUCH)
    }

    override fun hasNestedScrollingParent(): Boolean = childHelper.hasNestedScrollingParent()

    override fun dispatchNestedPreScroll(
        dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?
    ): Boolean = childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?
    ): Boolean = childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)

    override fun dispatchNestedFling(
        velocityX: Float, velocityY: Float, consumed: Boolean
    ): Boolean = childHelper.dispatchNestedFling(velocityX, velocityY, consumed)

    override fun dispatchNestedPreFling(
        velocityX: Float, velocityY: Float
    ): Boolean = childHelper.dispatchNestedPreFling(velocityX, velocityY)

    //ENDREGION
}
