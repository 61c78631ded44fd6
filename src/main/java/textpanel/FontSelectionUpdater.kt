/*
 * Applies a category selection at position. It marks only that category as selected, redraws the
 * category strip, scrolls to the category and refreshes the matching font page. It logs the choice
 * unless the change came from auto-scrolling.
 */
package textpanel

import strings.StringDecoder
import app.ui.ScrollUtil

/**
 * 文字字体选择更新器 - 更新字体选择状态
 */
class FontSelectionUpdater(private val fragment: TextFontsFragment) {
    var position: Int = 0

    operator fun invoke() {
        val binding = fragment.binding ?: return
        val position = this.position
        // Out-of-range positions return before any state changes.
        if (position !in 0 until FontCategories.list.size) return
        val items = FontCategories.list
        items.forEachIndexed { index, font ->
            font.isSelected = index == position
        }
        // Every category row is redrawn, with a payload of 0 passed along with the range change.
        fragment.typesAdapter.notifyItemRangeChanged(0, items.size, 0)
        // Position 0 is not scrolled to.
        if (position > 0) {
            ScrollUtil.scrollToPosition(position, binding.rvFontsType)
        }
        val pagerRecycler = ScrollUtil.findRecyclerView(binding.vpFonts)
        val it = pagerRecycler?.findViewHolderForAdapterPosition(position) as? FontPageHolder
        val adapter = it?.adapter
        if (adapter != null) {
            adapter.notifyDataSetChanged()
        } else {
            // If the page is not laid out yet, the position is kept on the fragment instead of
            // redrawing.
            fragment.lastPosition = position
        }
        // An auto-scroll skips logging once and clears the flag, so the next selection is logged
        // again.
        if (!fragment.isAutoScroll) {
            // The category type picks a suffix for the logged event name; any type outside 0 to 6
            // takes the else branch.
            val flag = when (items[position].type) {
                0 -> StringDecoder.decode("", "")
                1 -> StringDecoder.decode("", "")
                2 -> StringDecoder.decode("", "")
                3 -> StringDecoder.decode("", "")
                4 -> StringDecoder.decode("", "")
                5 -> StringDecoder.decode("", "")
                6 -> StringDecoder.decode("", "")
                else -> StringDecoder.decode("", "")
            }
            fragment.layoutHelper.logEvent(StringDecoder.decode("", "") + flag)
        } else {
            fragment.isAutoScroll = false
        }
    }
}
