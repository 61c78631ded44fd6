/*
 * Spacing for horizontally oriented grids: every item past the first column gets a start-side gap,
 * and vertical spacing is split between top and bottom.
 */
package decoration

import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class VerticalGridSpacing(
    private val horizontalSpacing: Int,
    private val verticalSpacing: Int,
    private val spanCount: Int
) : GridSpacingStrategy() {
    override fun applyOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        position: Int
    ) {
        // 给水平滚动和垂直滚动都增加水平间距
        if (horizontalSpacing > 0) {
            val left = if (position < spanCount) 0 else horizontalSpacing
            // The start side follows the first configured locale's text direction, not the view's
            // layoutDirection: it is the right side in RTL and the left side otherwise.
            if (TextUtils.getLayoutDirectionFromLocale(parent.context.resources.configuration.locales[0]) == (View.LAYOUT_DIRECTION_RTL)) {
                outRect.right = left
            } else {
                outRect.left = left
            }
        }
        if (verticalSpacing > 0 && spanCount > 1) {
            outRect.bottom = verticalSpacing / 2
            // For example, 12 px gives 6 at the top and 6 at the bottom; this is skipped when
            // there is a single span.
            outRect.top = verticalSpacing / 2
        }
    }
}
