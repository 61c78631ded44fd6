/*
 * Holds the history screen's per-tab paging state, shared by every page of the activity. Each tab
 * gets an ItemState whose loader reads HistoryRecords on the IO dispatcher. load and loadMore set
 * the tab's loading flag, then launch loadRecords with the offset to read from. One delete
 * selection serves all tabs; prepareDelete clears it, and so does delete before it reloads the
 * tab.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.history.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.HistoryTab
import paging.ItemsState

/** The history screen's state: per tab its records (paged from [HistoryRecords]), view state and delete selection. */
@OptIn(ExperimentalCoroutinesApi::class)
class HistoryViewModel : ViewModel() {
    enum class ViewState { NORMAL, SELECT, DELETE }
    enum class LoadState { IDLE, END, EMPTY }
    enum class LoadType { APPEND, REFRESH }
    enum class ReloadMode { NONE, RELOAD }
    enum class LoadReason { USER }

    sealed class HistoryEvent {
        data class StateChanged(val item: HistoryTab, val firstPage: Boolean, val loadType: LoadType, val reloadMode: ReloadMode, val ok: Boolean) : HistoryEvent()
        data class Empty(val item: HistoryTab) : HistoryEvent()
        data class Loaded(val item: HistoryTab) : HistoryEvent()
    }

    /**
     * One loaded slice of records: hasMore, and the offset from which the next slice starts.
     */
    class Page(val items: List<HistoryRecords.Record>, val hasMore: Boolean, val offset: Int?)

    fun interface Loader {
        suspend fun load(offset: Int?, limit: Int): Page
    }

    /**
     * The flows drive what the page shows. loaded, initialized and reloadMode are plain fields
     * that the load calls read and write.
     */
    class ItemState(val loader: Loader) {
        var loaded = false
        var initialized = false
        var reloadMode = ReloadMode.NONE
        val loading = MutableStateFlow(false)
        val items = MutableStateFlow(ItemsState(emptyList(), 0, null))
        val loadState = MutableStateFlow(LoadState.IDLE)
        val viewState = MutableStateFlow(ViewState.NORMAL)
    }

    internal val _events = MutableSharedFlow<HistoryEvent>(extraBufferCapacity = 16)

    /**
     * The loader treats a null offset as 0 and reports more only after a full slice. With limit
     * 20, 20 rows from offset 40 give hasMore true and next offset 60; 7 rows give false and 47.
     */
    val itemStates: Map<HistoryTab, ItemState> = HistoryTab.values().associateWith { tab ->
        ItemState { offset, limit ->
            val from = offset ?: 0
            val items = withContext(Dispatchers.IO) { HistoryRecords.page(tab, from, limit) }
            Page(items, items.size == limit, from + items.size)
        }
    }

    val currentTab = MutableStateFlow(HistoryTab.GENERATE)
    val selectedItemFlow: StateFlow<HistoryTab> = currentTab
    val deleteSelection = MutableStateFlow<Set<Long>>(emptySet())
    val searchResults = MutableStateFlow("")
    /**
     * Follows the current tab's view state and switches to the new tab's flow whenever currentTab
     * changes. It starts eagerly, so it has a value before anyone collects it.
     */
    val viewState: StateFlow<ViewState> = currentTab.flatMapLatest { getItemState(it).viewState }
        .stateIn(viewModelScope, SharingStarted.Eagerly, ViewState.NORMAL)

    fun getItemState(item: HistoryTab): ItemState = itemStates.getValue(item)

    fun updateReloadMode(item: HistoryTab, mode: ReloadMode) {
        getItemState(item).reloadMode = mode
    }

    fun onItemsLoaded(item: HistoryTab) {
        val state = getItemState(item)
        // Empty items give EMPTY. Otherwise status 2 gives END, and any other status gives IDLE.
        state.loadState.value = if (state.items.value.items.isEmpty()) LoadState.EMPTY else if (state.items.value.status == 2) LoadState.END else LoadState.IDLE
        // Delete mode is kept as it is; otherwise the view state becomes NORMAL for no items and
        // SELECT for some.
        if (state.viewState.value != ViewState.DELETE) {
            state.viewState.value = if (state.items.value.items.isEmpty()) ViewState.NORMAL else ViewState.SELECT
        }
    }

    fun isTabLoaded(tab: HistoryTab): Boolean = getItemState(tab).loaded

    /** Loads the first page of a tab again (a user's pull or a first show). */
    fun load(tab: HistoryTab, reason: LoadReason) {
        val state = getItemState(tab)
        // Set before the launch, so a loadMore arriving meanwhile sees the flag and returns.
        state.loading.value = true
        viewModelScope.launch { loadRecords(state, null, true, tab, false, LoadType.REFRESH, state.reloadMode) }
    }

    /** Loads the next page of a tab. */
    fun loadMore(tab: HistoryTab) {
        val state = getItemState(tab)
        // Returns while a load runs or when the items' status is anything but 0. Otherwise it
        // continues from the offset stored in the items.
        if (state.loading.value || state.items.value.status != 0) return
        state.loading.value = true
        viewModelScope.launch { loadRecords(state, state.items.value.offset, false, tab, false, LoadType.APPEND, state.reloadMode) }
    }

    /** The tab's state with the delete selection cleared, for entering or leaving delete mode. */
    fun prepareDelete(tab: HistoryTab): ItemState {
        deleteSelection.value = emptySet()
        return getItemState(tab)
    }

    fun toggleSelection(id: Long) {
        // Adds the id if it is absent and removes it if it is present. Each call builds a new set,
        // so the StateFlow emits.
        deleteSelection.value = deleteSelection.value.let { if (id in it) it - id else it + id }
    }

    /** Deletes the selected records of a tab and leaves delete mode. */
    fun delete(tab: HistoryTab) {
        val ids = deleteSelection.value
        // Nothing is selected: no delete, and no reload either.
        if (ids.isEmpty()) return
        viewModelScope.launch {
            // Deletes on the IO dispatcher. Back in viewModelScope it clears the selection, leaves
            // delete mode for SELECT, and reloads the first page with RELOAD mode.
            withContext(Dispatchers.IO) { HistoryRecords.delete(ids) }
            deleteSelection.value = emptySet()
            getItemState(tab).viewState.value = ViewState.SELECT
            updateReloadMode(tab, ReloadMode.RELOAD)
            load(tab, LoadReason.USER)
        }
    }
}
