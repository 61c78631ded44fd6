/*
 * Wraps the bar's scroll-indicator update as a no-argument function, usable wherever a () -> Unit
 * is expected.
 */
package colorpicker

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.panels.color.ColorSelectBar

class ColorSelectBarRefreshAction(private val bar: ColorSelectBar) : () -> Unit  {
    override fun invoke() {
        ColorSelectBar.updateScrollIndicators(bar)
    }
}
