/*
 * Loads one page of up to 25 records through a tab's loader and turns the result into that tab's
 * item list, either replacing it or appending to it. A successful page gets status 0 when more
 * pages remain and 2 at the end, keeping the loader's offset for the next call. The first
 * successful load for a state emits Empty or Loaded once; every success then emits a successful
 * StateChanged and calls onItemsLoaded. A failure emits an unsuccessful StateChanged and sets
 * status -1.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.history.model

import paging.ItemsState
import model.HistoryTab as Item
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.update
import ai.photoeditor.retouch.enhance.photo.generator.ui.history.model.HistoryViewModel.HistoryEvent
import ai.photoeditor.retouch.enhance.photo.generator.ui.history.model.HistoryViewModel.ItemState
import ai.photoeditor.retouch.enhance.photo.generator.ui.history.model.HistoryViewModel.LoadState
import ai.photoeditor.retouch.enhance.photo.generator.ui.history.model.HistoryViewModel.LoadType
import ai.photoeditor.retouch.enhance.photo.generator.ui.history.model.HistoryViewModel.ReloadMode

internal suspend fun HistoryViewModel.loadRecords(
    state: ItemState,
    offset: Int?,
    firstPage: Boolean,
    item: Item,
    storageScope: Boolean,
    loadType: LoadType,
    reloadMode: ReloadMode,
) {
    // A null result means the load failed and sends control into the failure branch below.
    val loaded = try {
        val result = state.loader.load(offset, 25)
        ItemsState(result.items, if (result.hasMore) 0 else 2, result.offset)
    } catch (error: Throwable) {
        // Cancellation is rethrown so a cancelled coroutine is not reported as a failed load.
        if (error is CancellationException) throw error
        state.loaded = true
        _events.emit(HistoryEvent.StateChanged(item, storageScope, loadType, reloadMode, false))
        null
    } ?: run {
        // On failure stop loading and set status -1; the list is cleared unless the end was already reached.
        state.loading.value = false
        val current = state.items.value
        // The list is kept only when reloading with items already shown; for example, a RELOAD
        // with 10 visible items keeps all 10 and only sets status -1.
        if (reloadMode == ReloadMode.NONE || current.items.isEmpty()) {
            if (state.loadState.value != LoadState.END) {
                state.items.update { it.copy(items = emptyList(), status = -1) }
                state.loadState.value = LoadState.EMPTY
            } else {
                state.items.update { it.copy(status = -1) }
            }
        } else {
            state.items.update { it.copy(status = -1) }
        }
        return
    }

    state.loaded = true
    val existing = state.items.value
    // A first page replaces the list, and later pages append to it; for example, 25 existing items
    // plus 25 loaded items gives 50.
    val combinedItems = if (firstPage) {
        loaded.items.toList()
    } else {
        val merged = existing.items.toMutableList()
        merged.addAll(loaded.items)
        merged
    }
    state.loading.value = false
    state.items.update { ItemsState(combinedItems, loaded.status, loaded.offset) }

    // The initialized flag ensures Empty or Loaded is emitted only once per state.
    if (!state.initialized) {
        state.initialized = true
        _events.emit(
            if (combinedItems.isEmpty()) HistoryEvent.Empty(item) else HistoryEvent.Loaded(item)
        )
    }
    _events.emit(HistoryEvent.StateChanged(item, storageScope, loadType, reloadMode, true))
    onItemsLoaded(item)
}
