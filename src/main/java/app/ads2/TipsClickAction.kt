package app.ads2

import ai.photoeditor.retouch.enhance.photo.generator.ui.Toolbar

/** A tap on the toolbar's tips icon: [listener] gets the icon (to anchor a popup). */
class TipsClickAction(private val listener: (android.view.View) -> Unit, private val toolbar: Toolbar) : () -> Unit {
    override fun invoke() = listener(toolbar.viewBinding.tipsIcon)
}
