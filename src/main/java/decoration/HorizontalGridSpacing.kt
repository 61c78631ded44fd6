/*
 * Spacing for non-horizontal grids: horizontal spacing is split across both sides, and top spacing
 * is added to every row except the first.
 */
package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class HorizontalGridSpacing(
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
        if (horizontalSpacing > 0 && spanCount > 1) {
            // With several spans, 16 px gives 8 per side and 16 between neighbours; an odd 15
            // gives 7 each.
            outRect.right = horizontalSpacing / 2
            outRect.left = horizontalSpacing / 2
        }
        if (verticalSpacing > 0) {
            // Positions below spanCount count as the first row; with 3 spans, positions 0-2 get a
            // top of 0.
            if (position < spanCount) {
                outRect.top = 0
            } else {
                outRect.top = verticalSpacing
            }
        }
    }
}
