package ai.photoeditor.retouch.enhance.photo.generator.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.core.widget.NestedScrollView

/**
 * A NestedScrollView that blocks focus-driven scroll jumps.
 *
 * Ignores requests from descendant views to scroll a rectangle onto the screen.
 */
class FocusLockNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : NestedScrollView(context, attrs, defStyleAttr) {

    override fun requestChildRectangleOnScreen(
        child: View, rectangle: Rect, immediate: Boolean
    ): Boolean = false
}
