/*
 * Turns touches into DragListener calls. Each move reports the vertical change divided by the
 * parent's height, or by its own height when the parent is not a View. Lifting the finger reports
 * either a fling with its speed or a plain release. One VelocityTracker lives from down until up
 * or cancel.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.gallery

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import r0.DragListener

/** The handle of a panel: vertical drags are reported as shares of the panel's height. */
class DragView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var listener: DragListener? = null
    private var lastY = 0f
    private var velocity: VelocityTracker? = null
    private val minFling = ViewConfiguration.get(context).scaledMinimumFlingVelocity

    fun setDragListener(listener: DragListener) {
        this.listener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // coerceAtLeast(1) avoids dividing by zero before layout. For example, a 50 px move on a
        // 1000 px panel reports onDrag(0.05), and downward moves are positive.
        val panelHeight = ((parent as? View)?.height ?: height).coerceAtLeast(1)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = event.rawY
                velocity = VelocityTracker.obtain().apply { addMovement(event) }
            }
            MotionEvent.ACTION_MOVE -> {
                velocity?.addMovement(event)
                listener?.onDrag((event.rawY - lastY) / panelHeight)
                // lastY is updated after each report, so each onDrag carries only the change since
                // the previous event.
                lastY = event.rawY
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // An up or cancel without a tracked down reports nothing.
                val tracker = velocity ?: return true
                tracker.addMovement(event)
                tracker.computeCurrentVelocity(1000)
                // Speed is in px per second because of computeCurrentVelocity(1000), and it is
                // negated so that upward flings are positive.
                val speed = -tracker.yVelocity
                // Anything slower than the system's minimum fling velocity counts as a release.
                if (Math.abs(speed) >= minFling) listener?.onSettle(speed) else listener?.onRelease()
                tracker.recycle()
                velocity = null
            }
        }
        // Every event is consumed so that the view keeps receiving the rest of the gesture.
        return true
    }
}
