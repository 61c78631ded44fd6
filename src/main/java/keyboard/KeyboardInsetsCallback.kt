/*
 * Each frame of the keyboard animation lifts [view] by how far the keyboard overlaps
 * [anchorBottom]. When the animation ends, the root insets set the final state. Results go into
 * the shared holders offset, visible and handled, so the code that made this callback reads the
 * same values.
 */
package keyboard

import android.view.View
import android.view.Window
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import kotlin.jvm.internal.Ref

/** Keeps the text box [view] above the keyboard while it slides in or out; tells [callback] when it has shown or gone. */
class KeyboardInsetsCallback(
    private val view: View,
    root: View,
    private val handled: Ref.BooleanRef,
    private val window: Window,
    private val callback: (Boolean) -> Unit,
    animation: Ref.ObjectRef<WindowInsetsAnimationCompat>,
    private val visible: Ref.BooleanRef,
    extra: Any?,
    private val offset: Ref.IntRef,
    private val anchorBottom: Int?,
    margin: Any,
    minOffset: Int,
    fullscreen: Boolean,
    progress: Ref.FloatRef,
) : WindowInsetsAnimationCompat.Callback(DISPATCH_MODE_STOP) {
    override fun onProgress(insets: WindowInsetsCompat, running: MutableList<WindowInsetsAnimationCompat>): WindowInsetsCompat {
        moveAbove(insets.getInsets(WindowInsetsCompat.Type.ime()).bottom)
        return insets
    }

    /**
     * If the root insets are missing, the method returns early: handled stays unchanged and
     * callback is not called.
     */
    override fun onEnd(animation: WindowInsetsAnimationCompat) {
        val insets = ViewCompat.getRootWindowInsets(window.decorView) ?: return
        visible.element = insets.isVisible(WindowInsetsCompat.Type.ime())
        moveAbove(insets.getInsets(WindowInsetsCompat.Type.ime()).bottom)
        handled.element = true
        callback(visible.element)
    }

    /**
     * The overlap is the keyboard height minus the space below the anchor. With a decor of 2000,
     * an anchor bottom of 1700 and a keyboard of 800, the overlap is 800 - 300 = 500, so the view
     * moves up 500. A keyboard under 300 gives 0. Without an anchor nothing moves.
     */
    private fun moveAbove(imeHeight: Int) {
        val bottom = anchorBottom ?: return
        offset.element = maxOf(0, imeHeight - (window.decorView.height - bottom))
        view.translationY = -offset.element.toFloat()
    }
}
