/*
 * Adds spacing between the items of a grid or staggered-grid RecyclerView by handing the work to a
 * spacing strategy. On the first getItemOffsets call, it caches the span count and orientation,
 * and the lazy strategy is then built from them. A HORIZONTAL orientation gets
 * VerticalGridSpacing, and any other orientation gets HorizontalGridSpacing. All three values stay
 * fixed afterwards, even if the layout manager changes.
 */
package decoration

import android.graphics.Rect
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import strings.StringDecoder

class GridSpacingItemDecoration(
    private val horizontalSpacing: Int,
    private val verticalSpacing: Int
) : RecyclerView.ItemDecoration() {

    private var spanCount: Int = -1
    private var orientation: Int = -1
    /**
     * This must not be read before spanCount and orientation are set, because the lazy block
     * captures their values only once.
     */
    private val strategy by lazy {
        if (orientation == RecyclerView.HORIZONTAL) {
            VerticalGridSpacing(horizontalSpacing, verticalSpacing, spanCount)
        } else HorizontalGridSpacing(horizontalSpacing, verticalSpacing, spanCount)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        // 检查布局管理器是否符合要求
        if (parent.layoutManager !is GridLayoutManager
            && parent.layoutManager !is StaggeredGridLayoutManager
        ) {
            Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            return
        }

        // 获取列数
        if (spanCount == -1) {
            spanCount = when (val layoutManager = parent.layoutManager) {
                is GridLayoutManager -> layoutManager.spanCount
                is StaggeredGridLayoutManager -> layoutManager.spanCount
                is LinearLayoutManager -> 1   // 线性布局默认 1 列
                else -> 1
            }
        }
        // getSpanCount returns the layout manager's orientation, not a span count.
        if (orientation == -1) orientation = parent.getSpanCount()
        val value = strategy
        // 获取当前视图的位置
        val position = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
        view.getSpanSize()
        value.applyOffsets(outRect, view, parent, position)
    }
}
