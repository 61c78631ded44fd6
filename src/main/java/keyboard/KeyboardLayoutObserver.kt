/*
 * On each layout pass, the window's visible frame gives the keyboard height. The observer lifts
 * [view] above it, then reports a visibility change through the shared holders and callback.
 */
package keyboard

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import kotlin.jvm.internal.Ref

/** Before API 30: finds the keyboard from the window's visible frame and keeps the text box [view] above it. */
class KeyboardLayoutObserver(
    private val view: View,
    root: View,
    private val anchorBottom: Int?,
    private val window: Window,
    minOffset: Int,
    private val handled: Ref.BooleanRef,
    extra: Any?,
    private val offset: Ref.IntRef,
    private val visible: Ref.BooleanRef,
    margin: Any,
    private val callback: (Boolean) -> Unit,
) : ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * The keyboard counts as shown above one fifth of the decor height. With a decor of 2000, a
     * frame bottom of 1200 gives 800, so it is shown, and an anchor bottom of 1500 lifts the view
     * by 300. A null anchor returns before any report. callback runs only when visibility changes.
     */
    override fun onGlobalLayout() {
        val frame = Rect()
        window.decorView.getWindowVisibleDisplayFrame(frame)
        val imeHeight = window.decorView.height - frame.bottom
        val shown = imeHeight > window.decorView.height / 5
        val bottom = anchorBottom ?: return
        offset.element = if (shown) maxOf(0, bottom - frame.bottom) else 0
        view.translationY = -offset.element.toFloat()
        if (shown != visible.element) {
            visible.element = shown
            handled.element = true
            callback(shown)
        }
    }
}
