/*
 * Reports every size change of this layout to an optional listener as (new height, old height),
 * and remembers the last height so that a listener set after layout is called at once with that
 * height and 0 as the old height.
 */
package ai.photoeditor.retouch.enhance.photo.generator.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class HeightChangeLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs, 0) {

    private var lastHeight = 0
    private var heightChangeListener: ((Int, Int) -> Unit)? = null

    fun getHeightChangeListener(): ((Int, Int) -> Unit)? {
        return heightChangeListener
    }

    fun setHeightChangeListener(listener: ((Int, Int) -> Unit)?) {
        this.heightChangeListener = listener
        if (lastHeight != 0) {
            listener?.invoke(lastHeight, 0)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        heightChangeListener?.invoke(h, oldh)
        lastHeight = h
    }
}
