package r0

/** The colours of a gallery screen's panel: its [background] and the [selected] item's. */
class ColorScheme(val background: Int, val selected: Int)
