/*
 * Base for undoable edit commands, whose subclasses apply and reverse their change against an
 * editor session.
 */
package app.removebg.cmd

import app.editor.BaseImageCmd
import session.EditorSession

abstract class EditCmd(commandType: Int) : BaseImageCmd(commandType) {
    abstract suspend fun executeCmd(param: EditorSession): Boolean
    abstract suspend fun undoCmd(param: EditorSession): Boolean
}
