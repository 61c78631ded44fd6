package app.removebg.cmd

import app.editor.BaseImageCmd
import v1.EditorSession

abstract class EditCmd(commandType: Int) : BaseImageCmd(commandType) {
    abstract suspend fun executeCmd(param: EditorSession): Boolean
    abstract suspend fun undoCmd(param: EditorSession): Boolean
}
