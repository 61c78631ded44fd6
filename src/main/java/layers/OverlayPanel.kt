package layers

import ai.photoeditor.retouch.enhance.photo.generator.R

/** Studio's overlay tool: listed and selectable; no file of the tree says what it holds, so it opens empty (README). */
class OverlayPanel : FeaturedPanel() {
    override val menuId = 17
    override val titleRes = R.string.menu_overlay
    override val iconRes = R.drawable.ic_studio_menu
}
