package app.removebg.studio

import session.EditorSession

/** The cut-out's shape options, over the editor's state ([viewModel]); their sliders report to it. */
class ShapeType(val viewModel: EditorSession) {
    /** Draw adds to the cut-out's mask, erase clears it. */
    enum class BrushMode { DRAW, ERASE }
}
