/*
 * Moves the loaded mark from the fragment's selected font to the font held in value, then redraws
 * the font list of the current pager page.
 */
package textpanel

import app.ui.ScrollUtil

/**
 * 文字字体预览刷新器 - 刷新字体预览状态
 */
class FontPreviewRefresher(private val fragment: TextFontsFragment) {
    var value: FontItem? = null

    operator fun invoke() {
        val binding = fragment.binding ?: return
        val position = fragment.positionState.value
        val font = fragment.selectedFont
        if (font != null) font.loaded = false
        val loaded = value
        // The new font is marked only for a valid category index, e.g. position 2 with five
        // categories passes, while -1 or 5 does not.
        if (loaded != null && position in 0 until FontCategories.list.size) {
            loaded.loaded = true
        }
        val pagerRecycler = ScrollUtil.findRecyclerView(binding.vpFonts)
        // If that page is not laid out or is not a FontPageHolder, nothing is redrawn.
        val holder = pagerRecycler?.findViewHolderForAdapterPosition(position) as? FontPageHolder
        val adapter = holder?.adapter
        adapter?.notifyDataSetChanged()
    }
}
