/*
 * Passes a selected index on to the bar's ColorSelectBarListener, and does nothing when no
 * listener is set.
 */
package colorpicker

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.panels.color.ColorSelectBar

class ColorSelectBarIndexListener(private val bar: ColorSelectBar) : (Int) -> Unit  {
    override fun invoke(index: Int) {
        bar.colorSelectBarListener?.onColorSelected(index)
    }
}
