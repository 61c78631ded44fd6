package widget

import androidx.recyclerview.widget.RecyclerView

/** A list's vertical scroll range, offset and visible extent. */
object ScrollMetrics {
    fun compute(recyclerView: RecyclerView): Triple<Int, Int, Int> = Triple(
        recyclerView.computeVerticalScrollRange(),
        recyclerView.computeVerticalScrollOffset(),
        recyclerView.computeVerticalScrollExtent(),
    )
}
