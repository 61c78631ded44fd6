/*
 * Base for crop gesture handlers that take down and later events separately.
 */
package app.crop.touch

import android.view.MotionEvent

abstract class TouchHandler {
    var enabled: Boolean = true
    abstract fun onTouchDown(event: MotionEvent): Boolean
    abstract fun onTouchMove(event: MotionEvent): Boolean
}
