package app.sticker.text

import text.TextPanel

/** The text tool that a text sticker reports to. */
interface TextStickerCallback {
    val panel: TextPanel

    fun select(sticker: TextSticker)
}
