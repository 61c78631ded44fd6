package layers

import ai.photoeditor.retouch.enhance.photo.generator.R

/** Studio's base_layer tool: listed and selectable; its tools come with its own issue. */
class BaseLayerPanel : FeaturedPanel() {
    override val menuId = 16
    override val titleRes = R.string.menu_base_layer
    override val iconRes = R.drawable.ic_studio_menu
}
