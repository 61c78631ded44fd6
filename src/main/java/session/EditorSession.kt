package session

import app.brush.BrushHistory
import app.removebg.cmd.RemoveBgCmdExecutor
import kotlinx.coroutines.CoroutineScope

/** The remove-bg editor's state: its layers and colours ([brushHistory]) and its own edit history. */
class EditorSession(val scope: CoroutineScope) {
    val brushHistory = BrushHistory()
    val removeBgCmdExecutor = RemoveBgCmdExecutor(this)
}
