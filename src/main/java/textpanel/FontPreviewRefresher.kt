package textpanel

import app.ui.ScrollUtil

/**
 * 文字字体预览刷新器 - 刷新字体预览状态
 */
class FontPreviewRefresher(private val fragment: TextFontsFragment) {
    var value: FontPreview? = null

    operator fun invoke() {
        val binding = fragment.binding ?: return
        val position = fragment.positionState.value
        val font = fragment.selectedFont
        if (font != null) font.loaded = false
        val loaded = value
        if (loaded != null && position in 0 until FontCatalog.items.size) {
            loaded.loaded = true
        }
        val pagerRecycler = ScrollUtil.findRecyclerView(binding.pager)
        val holder = pagerRecycler?.K(position) as? FontPageHolder
        val adapter = holder?.adapter
        adapter?.notifyDataSetChanged()
    }
}
