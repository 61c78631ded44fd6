package keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window

/** Told when the soft keyboard shows or hides. */
interface KeyboardListener {
    fun onKeyboardChanged(visible: Boolean, height: Int)
}

/** Watches the window's visible frame and tells [listener] when the keyboard comes and goes. */
class KeyboardHelper(activity: Activity, window: Window, anchor: View?, private val listener: KeyboardListener) :
    ViewTreeObserver.OnGlobalLayoutListener {
    private val root: View = anchor ?: window.decorView
    private var shown = false

    init {
        root.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        val frame = Rect()
        root.getWindowVisibleDisplayFrame(frame)
        val height = root.rootView.height - frame.bottom
        val visible = height > root.rootView.height / 4
        if (visible != shown) {
            shown = visible
            listener.onKeyboardChanged(visible, height)
        }
    }
}
