package app.removebg.studio

/** The cut-out brush's shapes. */
object ShapeType {
    /** Draw adds to the cut-out's mask, erase clears it. */
    enum class BrushMode { DRAW, ERASE }
}
