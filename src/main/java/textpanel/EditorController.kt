package textpanel

/** Which part of the text tool is open. */
class EditorController {
    enum class EditorMode { NONE, EDIT }

    var mode = EditorMode.NONE

    fun current() = mode
}
