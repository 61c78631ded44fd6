package app.eraser

import strings.StringDecoder

/** The eraser's settings keys (hidden strings: blank here). */
object EraserFlags {
    val KEY_GUIDE_SHOWN = StringDecoder.decode("", "")
    val SHOW_ERASE_UNWANTED_GUIDE = StringDecoder.decode("", "")
}
