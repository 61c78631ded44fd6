package retouch

import ai.photoeditor.retouch.enhance.photo.generator.R
import panel.MenuPanel

/** Studio's retouch tool: listed and selectable; its tools come with its own issue. */
class RetouchPanel : MenuPanel() {
    override val menuId = 13
    override val titleRes = R.string.menu_retouch
    override val iconRes = R.drawable.ic_studio_menu
}
