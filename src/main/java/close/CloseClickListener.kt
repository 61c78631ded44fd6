package close

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.filter.FilterPrimaryActionPanel
import android.view.View

/** Close of the filter strip: leaves without applying ([tag]: the strip's button kind). */
class CloseClickListener(private val panel: FilterPrimaryActionPanel, private val tag: Int) : (View) -> Unit {
    override fun invoke(view: View) = panel.controller.closePanel()
}
