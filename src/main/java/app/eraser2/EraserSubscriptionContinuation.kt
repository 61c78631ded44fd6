/*
 * Recomputes undo and redo availability from the controller's operation task on each emission and
 * ignores the emitted value.
 */
package app.eraser2

internal class EraserSubscriptionContinuation(
    private val controller: EraserMenuGroupController,
) : suspend (Boolean?) -> Unit {
    override suspend fun invoke(value: Boolean?) {
        controller.canUndoLive.value = controller.operationTask().canUndo()
        controller.canRedoLive.value = controller.operationTask().canRedo()
    }
}
