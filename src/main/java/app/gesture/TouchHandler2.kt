package app.gesture

import android.view.MotionEvent

/**
 * Receives the touch events of a gesture once it has been routed
 * to a sticker handle or control.
 */
interface TouchHandler2 {
    /** Handles a touch event in screen coordinates.
     *  @return true if the sticker changed and the view should be redrawn
     * */
    fun handleEvent(event: MotionEvent, datumContentScale: Float): Boolean
}
