package compare

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.filter.FilterPrimaryActionPanel
import android.view.View

/** The "original" button of the filter strip: no filter ([tag]: the strip's button kind). */
class CompareClickListener(private val panel: FilterPrimaryActionPanel, private val tag: Int) : (View) -> Unit {
    override fun invoke(view: View) = panel.controller.select(null)
}
