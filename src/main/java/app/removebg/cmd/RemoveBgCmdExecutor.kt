/*
 * Records edit commands in an OperationTask history and runs their execute or undo step as a
 * coroutine on the session scope, so each call returns before the command finishes. Redo and undo
 * move the history first, then launch the returned command only if it is an EditCmd.
 */
package app.removebg.cmd

import app.editor.OperationTask
import kotlinx.coroutines.launch
import session.EditorSession

class RemoveBgCmdExecutor(val param: EditorSession) {
    val history = OperationTask(null)

    fun execute(command: EditCmd, isInject: Boolean = true, isRun: Boolean = true) {
        if (isInject) history.injectCmd(command)
        if (isRun)
            param.scope.launch {
                command.executeCmd(param)
            }
    }

    fun redo() {
        val next = history.redo()
        if (next is EditCmd) {
            param.scope.launch {
                next.executeCmd(param)
            }
        }
    }

    fun undo() {
        val prev = history.undo()
        if (prev is EditCmd) {
            param.scope.launch {
                prev.undoCmd(param)
            }
        }
    }
}
