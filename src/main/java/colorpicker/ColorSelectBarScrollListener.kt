/*
 * Recomputes the bar's scroll indicators after every scroll of its RecyclerView. Only the bar is
 * passed to the update, and the dx and dy deltas are not used.
 */
package colorpicker

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.panels.color.ColorSelectBar
import androidx.recyclerview.widget.RecyclerView

class ColorSelectBarScrollListener(private val bar: ColorSelectBar) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        ColorSelectBar.updateScrollIndicators(bar)
    }
}
