/*
 * Gives every cell the same offset of 4dp on each side. Neighbouring cells end up 8dp apart, and
 * the outer cells 4dp from the grid's edge.
 */
package template

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Even spacing around the cells of the template grid. */
class TemplateItemDecoration(context: Context, recyclerView: RecyclerView) : RecyclerView.ItemDecoration() {
    /**
     * 4dp in pixels, cut down to a whole number: at density 2.75 it is 11, and at 2.625 it is 10.
     */
    private val half = (4 * context.resources.displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(half, half, half, half)
    }
}
