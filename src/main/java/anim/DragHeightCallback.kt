package anim

/** The modify panel's height while dragged (kind 3: the result screen's panel). */
class DragHeightCallback(val kind: Int)
