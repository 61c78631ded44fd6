package decoration

import android.graphics.Rect
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import strings.StringDecoder

class LinearSpacingItemDecoration(
    private val spacing: Int // 间距，单位 px
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        // Check layout manager type
        if (parent.layoutManager !is LinearLayoutManager) {
            Log.e(LinearSpacingItemDecoration::class.java.name, StringDecoder.decode("", ""))
            return
        }

        val layoutManager = parent.layoutManager as LinearLayoutManager
        val orientation = layoutManager.orientation

        // Get item position
        val position = (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition

        // Apply spacing based on orientation
        if (position == 0) {
            // First item
            outRect.top = 0
            applyStartOffset(0, outRect, parent)
        } else {
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // For horizontal layout, add spacing to the start for all items except the first
                outRect.top = 0
                applyStartOffset(spacing, outRect, parent)
            } else {
                // For vertical layout, add spacing to the top for all items except the first
                outRect.top = spacing
                applyStartOffset(0, outRect, parent)
            }
        }
    }

    companion object {
        fun applyStartOffset(right: Int, rect: Rect, view: RecyclerView) {
            if (TextUtils.getLayoutDirectionFromLocale(view.context.resources.configuration.locales[0]) == (View.LAYOUT_DIRECTION_RTL)) {
                rect.right = right
            } else {
                rect.left = right
            }
        }

    }
}
