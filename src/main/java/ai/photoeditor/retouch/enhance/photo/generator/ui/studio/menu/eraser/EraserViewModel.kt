/*
 * Keeps the eraser screen's observable state: a UI state starting at EraserState.Initial, a flag
 * telling whether more than one edit operation exists, a list of pending operations, an event
 * stream and a handle to the current job.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.eraser

import androidx.lifecycle.ViewModel
import flows.EventFlow
import flows.EventFlows
import flows.ValueFlow
import flows.ValueFlows
import lazyinit.LazyFactory
import operations.EditOperation
import operations.OperationTask
import providers.DefaultProvider
import tasks.ActiveJob

class EraserViewModel : ViewModel() {
    private val lazyValue = LazyFactory.create(DefaultProvider(6))

    val uiState: ValueFlow<EraserState> = ValueFlows.create(EraserState.Initial)
    val multiOperationFlow: ValueFlow<Boolean> = ValueFlows.create(false)

    val pendingOperations = ArrayList<Any?>()
    val events: EventFlow<Any?> = EventFlows.create(0, 7)
    var job: ActiveJob? = null

    fun updateMultiOperationFlag(operationTask: OperationTask) {
        // Counts only EditOperation entries among the operations of the task's source, so three
        // entries with two EditOperation give true and one gives false.
        val multiOperation: Boolean =
            operationTask.operationsOf(operationTask.source).count { it is EditOperation } > 1
        this.multiOperationFlow.updateState(null, multiOperation)
    }
}
