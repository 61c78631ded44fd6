package crop

import ai.photoeditor.retouch.enhance.photo.generator.R
import panel.MenuPanel

/** Studio's crop tool: listed and selectable; its tools come with its own issue. */
class CropPanel : MenuPanel() {
    override val menuId = 4
    override val titleRes = R.string.menu_crop
    override val iconRes = R.drawable.ic_studio_menu
}
