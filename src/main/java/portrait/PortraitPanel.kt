package portrait

import ai.photoeditor.retouch.enhance.photo.generator.R
import panel.MenuPanel

/** Studio's portrait tool: listed and selectable; its tools come with its own issue. */
class PortraitPanel : MenuPanel() {
    override val menuId = 5
    override val titleRes = R.string.menu_portrait
    override val iconRes = R.drawable.ic_studio_menu
}
