/*
 * Reports each ACTION_DOWN that reaches this LinearLayout to the listener set by
 * setDispatchTouchDown, before normal dispatch. Because the report happens in dispatchTouchEvent,
 * it fires even when a child then consumes the touch.
 */
package com.zenlenix.base.dispatchtouch

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

/** A LinearLayout that tells [setDispatchTouchDown]'s listener of every touch going down in it. */
class DispatchTouchLinearLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var onTouchDown: ((MotionEvent) -> Unit)? = null

    fun setDispatchTouchDown(listener: (MotionEvent) -> Unit) { onTouchDown = listener }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only a first finger's down is reported, since additional fingers arrive as
        // ACTION_POINTER_DOWN. Returning super's result leaves dispatch unchanged.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) onTouchDown?.invoke(ev)
        return super.dispatchTouchEvent(ev)
    }
}
