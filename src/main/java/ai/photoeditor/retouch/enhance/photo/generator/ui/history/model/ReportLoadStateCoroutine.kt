/*
 * Reports a network error for a tab without calling the loader. With ReloadMode.NONE it first
 * clears the items, sets status -1 and marks the tab EMPTY, and then it emits an unsuccessful
 * StateChanged.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.history.model

import model.HistoryTab as Item
import ai.photoeditor.retouch.enhance.photo.generator.ui.history.model.HistoryViewModel.HistoryEvent
import ai.photoeditor.retouch.enhance.photo.generator.ui.history.model.HistoryViewModel.LoadState
import ai.photoeditor.retouch.enhance.photo.generator.ui.history.model.HistoryViewModel.LoadType
import ai.photoeditor.retouch.enhance.photo.generator.ui.history.model.HistoryViewModel.ReloadMode

internal suspend fun HistoryViewModel.reportLoadStateWithNetError(
    reloadMode: ReloadMode,
    item: Item,
) {
    if (reloadMode == ReloadMode.NONE) {
        val state = getItemState(item)
        state.items.value = state.items.value.copy(items = emptyList(), status = -1)
        state.loadState.value = LoadState.EMPTY
    }
    // This is true until loadRecords has finished a load for this tab, which sets loaded on
    // success and on failure alike.
    val firstPage = !getItemState(item).loaded
    // With ReloadMode.NONE this is always APPEND, because the state was just set to EMPTY.
    val loadType = if (getItemState(item).loadState.value == LoadState.EMPTY) {
        LoadType.APPEND
    } else {
        LoadType.REFRESH
    }
    _events.emit(HistoryEvent.StateChanged(item, firstPage, loadType, reloadMode, false))
}
