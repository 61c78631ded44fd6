/*
 * Sets an item's spacing offsets in outRect from its layout position.
 */
package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class GridSpacingStrategy {
    abstract fun applyOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        position: Int
    )
}
