/*
 * Turns a one-finger drag into scaling and rotation of the selected sticker, measuring the touch
 * point's distance and angle from the sticker's center. ACTION_DOWN stores the starting distance
 * and angle on the shared MultiTouchHandler, and each ACTION_MOVE passes the new values to its
 * scaleSticker and rotateSticker.
 */
package app.gesture

import android.view.MotionEvent
import sticker.Sticker
import kotlin.math.atan2
import kotlin.math.sqrt

internal class ScaleRotateListener<T : Sticker>(
    val touchHandler: MultiTouchHandler<T>
) : TouchHandler2 {

    override fun handleEvent(event: MotionEvent, distance: Float): Boolean {
        // With no sticker selected it returns false and leaves the event unconsumed; the distance
        // argument is never read.
        val input = this.touchHandler.getSelectedSticker() ?: return false
        val x = event.x
        val y = event.y
        val (centerX, centerY) = input.center()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val dx = x - centerX
                val dy = y - centerY
                this.touchHandler.lastPinchDistance = sqrt(dy * dy + dx * dx)
                // atan2 gives -180 to 180 degrees; for example, dx 10 and dy 10 give a distance of
                // about 14.14 and an angle of 45.
                this.touchHandler.lastAngle = Math.toDegrees(atan2(dy, dx).toDouble()).toFloat()
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = x - centerX
                val dy = y - centerY
                this.touchHandler.scaleSticker(input, sqrt(dy * dy + dx * dx))
                this.touchHandler.rotateSticker(input, Math.toDegrees(atan2(dy, dx).toDouble()).toFloat())
            }

            else -> Unit
        }
        return true
    }
}
