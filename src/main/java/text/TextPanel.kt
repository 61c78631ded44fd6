package text

import ai.photoeditor.retouch.enhance.photo.generator.R
import panel.MenuPanel

/** Studio's text tool: listed and selectable; its tools come with its own issue. */
class TextPanel : MenuPanel() {
    override val menuId = 9
    override val titleRes = R.string.menu_text
    override val iconRes = R.drawable.ic_studio_menu
}
