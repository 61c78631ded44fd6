package app.eraser2

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.BottomPanelBottomBar

/** Hears [panel]'s bottom bar: once the bar shows, the panel is shown. */
class BottomBarCallback(private val panel: EraserSecondaryActionPanel) : BottomPanelBottomBar.BottomBarListener {
    override fun onShown() = panel.onPanelShown()
}
