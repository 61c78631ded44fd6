/*
 * Passes each size change's new and old height to a single listener and remembers the latest
 * height.
 */
package ai.photoeditor.retouch.enhance.photo.generator.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A FrameLayout that reports its height changes (new height, old height). */
class HeightChangeFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs, 0) {

    private var lastHeight = 0
    private var heightChangeListener: ((Int, Int) -> Unit)? = null

    fun setHeightChangeListener(listener: ((Int, Int) -> Unit)?) {
        heightChangeListener = listener
        // A listener set after the first layout hears the current height at once, with 0 as the
        // old height; before any layout nothing is sent.
        if (lastHeight != 0) listener?.invoke(lastHeight, 0)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        heightChangeListener?.invoke(h, oldh)
        lastHeight = h
    }
}
