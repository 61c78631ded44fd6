package save

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.filter.FilterPrimaryActionPanel
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.BottomPanelBottomBar
import android.view.View

/** Save of the filter strip: applies the filter, then leaves ([tag]: the strip's button kind). */
class SaveClickListener(private val tag: Int, private val panel: FilterPrimaryActionPanel, private val bar: BottomPanelBottomBar) :
    (View) -> Unit {
    override fun invoke(view: View) {
        bar.setLoadingState(true)
        panel.controller.apply {
            bar.setLoadingState(false)
            panel.controller.closePanel()
        }
    }
}
