/*
 * Sets the brush history's selected value to the given one and signals listeners; undo restores
 * the value of the latest such command in the history up to the cursor, or null when there is
 * none.
 */
package app.removebg.cmd

import android.graphics.Bitmap
import session.EditorSession

class StickerBackgroundColorCmd(val what: Int?) : EditCmd(130) {
    override suspend fun process(input: Bitmap): Bitmap {
        return input
    }

    override suspend fun executeCmd(param: EditorSession): Boolean {
        param.brushHistory.selectedFlow.value = what
        param.brushHistory.eventsIn.emit(Unit)
        return true
    }

    override suspend fun undoCmd(param: EditorSession): Boolean {
        val commands = param.removeBgCmdExecutor.history.commandsUpToCursor()
        val lastColorCmd = commands
            .filterIsInstance<StickerBackgroundColorCmd>()
            .lastOrNull()

        param.brushHistory.selectedFlow.value = lastColorCmd?.what
        param.brushHistory.eventsIn.emit(Unit)

        return true
    }
}
