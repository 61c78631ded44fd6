/*
 * Shows the edit panel's original view while the button is held and hides it on release or cancel.
 */
package app.eraser2

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/** The compare button of [layer]: held down, the eraser shows the original picture. */
class CompareTouchListener(private val layer: EraserMaskLayer, private val kind: Int) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Without an open edit panel the touch is not consumed.
        val original = layer.viewModel.editPanel?.binding?.originalView ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> original.visibility = View.VISIBLE
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> original.visibility = View.INVISIBLE
        }
        // Consuming the down event is what makes the up and cancel events arrive here.
        return true
    }
}
