package adjust

import ai.photoeditor.retouch.enhance.photo.generator.R
import panel.MenuPanel

/** Studio's adjust tool: listed and selectable; its tools come with its own issue. */
class AdjustPanel : MenuPanel() {
    override val menuId = 3
    override val titleRes = R.string.menu_adjust
    override val iconRes = R.drawable.ic_studio_menu
}
