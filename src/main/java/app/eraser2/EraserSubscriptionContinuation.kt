package app.eraser2

internal class EraserSubscriptionContinuation(
    private val controller: EraserMenuGroupController,
) : suspend (Unit) -> Unit {
    override suspend fun invoke(value: Unit) {
        controller.canUndoLive.value = controller.operationTask().canUndo()
        controller.canRedoLive.value = controller.operationTask().canRedo()
    }
}
