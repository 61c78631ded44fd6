package enhance

import ai.photoeditor.retouch.enhance.photo.generator.R
import panel.MenuPanel

/** Studio's enhance tool: listed and selectable; its tools come with its own issue. */
class EnhancePanel : MenuPanel() {
    override val menuId = 0
    override val titleRes = R.string.menu_enhance
    override val iconRes = R.drawable.ic_studio_menu
}
