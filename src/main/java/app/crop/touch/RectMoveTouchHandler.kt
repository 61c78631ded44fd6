/*
 * Drags a crop rectangle without resizing it, keeping it inside a clip rectangle. A down event
 * inside the rectangle stores the touch point and pointer id. Each later event moves the rectangle
 * by the offset from that point, reports it, then stores the new point, so every move applies only
 * its own increment.
 */
package app.crop.touch

import android.graphics.RectF
import android.view.MotionEvent
import kotlin.math.max
import kotlin.math.min

class RectMoveTouchHandler(
    private val rectProvider: () -> RectF?,
    private val clipRectProvider: () -> RectF,
    private val onRectChanged: (RectF, Boolean) -> Unit,
) : TouchHandler() {

    private var downX: Float = 0f
    private var downY: Float = 0f
    private var pointerId: Int = 0

    override fun onTouchDown(event: MotionEvent): Boolean {
        // Touches outside the rectangle return false, so no drag starts.
        val rectF = rectProvider() ?: return false
        return if (rectF.contains(event.x, event.y)) {
            val x = event.x
            val y = event.y
            downX = event.x
            downY = event.y
            pointerId = event.getPointerId(0)
            true
        } else false
    }

    override fun onTouchMove(event: MotionEvent): Boolean {
        val rectF = rectProvider() ?: return false
        val clipRect = clipRectProvider()
        when (event.action) {
            // A new finger takes over tracking, with the anchor reset to it so the rectangle does
            // not jump.
            MotionEvent.ACTION_POINTER_DOWN -> {
                val retIndex = event.actionIndex
                val x = event.getX(retIndex)
                val y = event.getY(retIndex)
                downX = x
                downY = y
                pointerId = event.getPointerId(retIndex)
            }

            MotionEvent.ACTION_POINTER_UP -> {
                val retIndex = event.actionIndex
                val pointer = event.getPointerId(retIndex)
                // Tracking passes to the other of the first two pointers only when the tracked
                // finger lifts.
                if (pointer == pointerId) {
                    // change pointer
                    val newIndex = if (retIndex == 0) 1 else 0
                    downX = event.getX(newIndex)
                    downY = event.getY(newIndex)
                    pointerId = event.getPointerId(newIndex)
                }
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_MOVE,
            MotionEvent.ACTION_CANCEL
                -> {
                val retIndex = event.findPointerIndex(pointerId)
                // Events that no longer carry the tracked pointer return false.
                if (retIndex == -1) return false

                val x = event.getX(retIndex)
                val y = event.getY(retIndex)

                val deltaX = x - downX
                val deltaY = y - downY

                val rectWidth = rectF.width()
                val rectHeight = rectF.height()
                // Clamps left into clip.left..clip.right minus width; e.g. clip 0..1000, width
                // 300, left 650, delta +100 gives 700.
                rectF.left = min(max(clipRect.left, rectF.left + deltaX), clipRect.right - rectWidth)
                rectF.top = min(max(clipRect.top, rectF.top + deltaY), clipRect.bottom - rectHeight)
                // Rebuilding right and bottom from the saved size keeps the size fixed.
                rectF.right = rectF.left + rectWidth
                rectF.bottom = rectF.top + rectHeight

                val isTouchEnd = (event.action == MotionEvent.ACTION_UP ||
                        event.action == MotionEvent.ACTION_CANCEL)
                onRectChanged(rectF, isTouchEnd)

                downX = x
                downY = y
            }
        }
        return true
    }
}
