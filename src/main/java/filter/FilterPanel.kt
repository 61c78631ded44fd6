package filter

import ai.photoeditor.retouch.enhance.photo.generator.R
import panel.MenuPanel

/** Studio's filter tool: listed and selectable; its tools come with its own issue. */
class FilterPanel : MenuPanel() {
    override val menuId = 8
    override val titleRes = R.string.menu_filter
    override val iconRes = R.drawable.ic_studio_menu
}
