/*
 * Extension helpers that read a RecyclerView's layout state.
 */
package decoration

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Returns the layout manager's orientation (HORIZONTAL 0, VERTICAL 1); any other manager, or none,
 * yields 1.
 */
fun RecyclerView.getSpanCount(): Int = when (val layoutManager = this.layoutManager) {
    is GridLayoutManager -> layoutManager.orientation
    is StaggeredGridLayoutManager -> layoutManager.orientation
    is LinearLayoutManager -> layoutManager.orientation
    else -> 1
}

/**
 * Returns the view's span index from grid or staggered-grid layout params, or 0 for any other
 * params.
 */
fun View.getSpanSize(): Int {
    return when(val layoutParams = this.layoutParams) {
        is GridLayoutManager.LayoutParams -> layoutParams.spanIndex
        is StaggeredGridLayoutManager.LayoutParams -> layoutParams.spanIndex
        else -> 0
    }
}
