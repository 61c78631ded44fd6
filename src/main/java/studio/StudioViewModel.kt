/*
 * Holds the edited picture for the studio screen and turns editor commands into picture updates.
 * OperationTask reports history changes through updatesFlow, which refreshes the undo and redo
 * flags, and calls saveCmd on this model as its listener, while RedoJob calls operate directly
 * with isRedo set. operate loads or processes a bitmap and hands it to updateBitmap, which sets
 * bitmapFlow and emits a BitmapUpdate carrying the saved file result. refreshCurrentBitmap redraws
 * the bitmap at the history cursor, running one refresh at a time.
 */
package studio

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.editor.BaseCommand
import app.editor.BaseImageCmd
import app.editor.CmdSaver
import app.editor.EditCmd
import app.editor.OperationTask
import app.editor.UriBitmapLoader
import storage.ImageFiles as ImageSaver
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class StudioViewModel : ViewModel(), CmdSaver {
    private val bitmapState = MutableStateFlow<Bitmap?>(null)
    val bitmapFlow = bitmapState

    /**
     * Replays the latest update, so a collector that subscribes later still receives it.
     */
    val updateEvents = MutableSharedFlow<BitmapUpdate>(replay = 1)

    /**
     * True when OperationTask reports that an undo is possible.
     */
    private val historyState = MutableStateFlow(false)
    val historyFlow = historyState

    /**
     * True when OperationTask reports that a redo is possible.
     */
    private val flagState = MutableStateFlow(false)
    val flagFlow = flagState

    private val eventsState = MutableSharedFlow<Any>()

    /** The picture as loaded (what the compare button shows). */
    val originalFlow = MutableStateFlow<Bitmap?>(null)

    /** True while a panel works on the picture: Studio then blocks touches. */
    val interceptEnabled = MutableStateFlow(false)
    val eventFlow = eventsState
    private var pendingJob: Job? = null
    /**
     * The running refresh, which a new refresh or any updateBitmap call cancels.
     */
    private var refreshJob: Job? = null

    /**
     * Ignores the emitted value and reads both flags from OperationTask again on every history
     * update.
     */
    private class ModelStateCollector(private val viewModel: StudioViewModel) : FlowCollector<Boolean?> {
        override suspend fun emit(value: Boolean?) {
            viewModel.historyState.value = OperationTask.canUndo()
            viewModel.flagState.value = OperationTask.canRedo()
        }
    }

    init {
        viewModelScope.launch {
            OperationTask.updatesFlow.collect(ModelStateCollector(this@StudioViewModel))
        }

        OperationTask.listener = this
    }

    override suspend fun saveCmd(operation: BaseCommand, hasBitmap: Boolean) {
        operate(operation, hasBitmap, false)
    }

    override fun onCleared() {
        // Clears the listener only if no other model has replaced this one since.
        if (OperationTask.listener == this) {
            OperationTask.listener = null
        }
    }

    /**
     * Commands other than the two handled kinds are ignored. The store flag is false for redos and
     * for EditCmd, so a plain load coming from saveCmd gives store true while the same load
     * through RedoJob gives false. hasBitmap passes through as reload.
     */
    suspend fun operate(
        operation: BaseCommand,
        hasBitmap: Boolean,
        isRedo: Boolean
    ) {
        when (operation) {
            is UriBitmapLoader -> {
                val bitmap = operation.loadBitmap()
                if (bitmap != null) {
                    originalFlow.value = bitmap
                    updateBitmap(bitmap, !isRedo && operation !is EditCmd, hasBitmap)
                }
            }
            is BaseImageCmd -> if (operation.persistent) {
                // Persistent commands work on the history's base bitmap at the cursor, and nothing
                // changes when there is none.
                val baseBitmap =
                    OperationTask.getCurBaseBitmap(OperationTask.cursor) ?: return
                updateBitmap(
                    operation.process(baseBitmap),
                    !isRedo && operation !is EditCmd,
                    hasBitmap
                )
            } else {
                // Non-persistent commands work on the picture already shown, which must be set by
                // now.
                val sourceBitmap = bitmapState.value!!
                updateBitmap(
                    operation.process(sourceBitmap),
                    !isRedo && operation !is EditCmd,
                    hasBitmap
                )
            }
        }
    }

    /** Shows the picture of the history's cursor again (Studio recreated in the same process). */
    suspend fun restore() = refreshCurrentBitmap()

    /**
     * Suspends until the launched refresh ends. Cancelling the refresh resumes the caller
     * normally, and any other error is rethrown to the caller.
     */
    suspend fun refreshCurrentBitmap() {
        refreshJob?.cancel()
        suspendCancellableCoroutine<Unit> {
            refreshJob = viewModelScope.launch {
                try {
                    OperationTask.getCurBitmapAtCursor()?.let {
                        updateBitmap(it, store = false)
                    }
                    it.resume(Unit)
                } catch (e: CancellationException) {
                    it.resume(Unit)
                } catch (e: Throwable) {
                    it.resumeWithException(e)
                }
            }
        }
    }

    /**
     * A null bitmap is ignored. The file is saved on the IO dispatcher before the event is
     * emitted, so collectors receive the saved result together with the bitmap.
     */
    suspend fun updateBitmap(newBitmap: Bitmap?, store: Boolean = true, reload: Boolean = true) {
        newBitmap ?: return
        refreshJob?.cancel()
        bitmapState.value = newBitmap
        // NonCancellable: the update is still published when the calling refresh job was just cancelled above.
        withContext(NonCancellable + Dispatchers.IO) {
            updateEvents.emit(
                BitmapUpdate(newBitmap, ImageSaver.save(newBitmap), store, reload)
            )
        }
    }
}
