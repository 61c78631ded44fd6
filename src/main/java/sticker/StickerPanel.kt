package sticker

import ai.photoeditor.retouch.enhance.photo.generator.R
import panel.MenuPanel

/** Studio's sticker tool: listed and selectable; the tree holds no sticker pictures for it, so it opens empty (README). */
class StickerPanel : MenuPanel() {
    override val menuId = 15
    override val titleRes = R.string.menu_sticker
    override val iconRes = R.drawable.ic_studio_menu
}
