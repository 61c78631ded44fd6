package rights

import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.RightsTableView
import android.view.ViewTreeObserver

/** Keeps the rights table's Pro box as wide as the Pro title when the title is laid out. */
class ButtonLayoutListener(private val view: RightsTableView) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val box = view.binding.vBox
        val width = view.binding.proTitle.width
        if (width > 0 && box.layoutParams.width != width) {
            box.layoutParams = box.layoutParams.apply { this.width = width }
        }
    }
}
