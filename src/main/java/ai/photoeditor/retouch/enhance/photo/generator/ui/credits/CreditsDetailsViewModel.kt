/*
 * Holds the credit records list and the selected filter for the credits screen, each seeded from
 * SavedStateHandle when a value is stored there. loadRecords fetches one page off the main thread
 * and drops zero-amount records. It then replaces or appends the list items and sets loadState to
 * 0 when more pages exist, 2 at the end, or -1 on failure; a non-refresh load sets 1 while it
 * runs. A new call is ignored while a load is active.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.credits

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.CreditRecord
import api.CreditRecordsRequest
import api.CreditsApi
import common.PagingState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import session.Session
import strings.StringDecoder

class CreditsDetailsViewModel(private val savedStateHandle: SavedStateHandle) :
    ViewModel() {
    val recordsState = MutableStateFlow(savedStateHandle.get<PagingState<CreditRecord>>(
        StringDecoder.decode("", "")) ?: PagingState<CreditRecord>(0)
    )
    val selectedFilter = MutableStateFlow(savedStateHandle.get<String>(
        StringDecoder.decode("", "")) ?: StringDecoder.decode("", "")
    )

    /**
     * Page cursor from the last successful fetch, sent with the next non-refresh request and null
     * before the first one.
     */
    private var totalPages = savedStateHandle.get<Int>(StringDecoder.decode("", ""))

    private var loadJob: Job? = null

    fun loadRecords(refresh: Boolean) {
        // A call made while a load is active is dropped, not queued.
        loadJob?.let {
            if (it.isActive) {
                return
            }
        }

        // A refresh leaves loadState as it is, so only continued loads show the in-progress state.
        if (!refresh) {
            recordsState.update { it.copy(loadState = 1) }
        }

        loadJob = viewModelScope.launch {
            // runCatching also catches cancellation, which is why the failure branch below skips
            // CancellationException: cancelling the job leaves the state unchanged.
            val result = runCatching {
                withContext(Dispatchers.IO) {
                    CreditsApi.fetchRecords(
                        CreditRecordsRequest(
                            Session.id(),
                            if (refresh) null else totalPages
                        )
                    )
                }
            }
            if (result.isSuccess) {
                val creditRecords = result.getOrThrow()
                totalPages = creditRecords.page
                // Storing the cursor lets a recreated view model continue from the same page.
                savedStateHandle.set(StringDecoder.decode("", ""), totalPages)
                val records = creditRecords.records?.filter { it.amount != 0 } ?: emptyList()
                // Without refresh the new page is appended to the current items
                val items = if (refresh) {
                    records
                } else {
                    // For example, 20 shown items plus a fetched page with 10 non-zero records
                    // gives 30 items.
                    recordsState.value.items.toMutableList().apply { addAll(records) }
                }
                recordsState.update {
                    it.copy(
                        items = items,
                        loadState = if (creditRecords.hasMore) 0 else 2
                    )
                }
            }
            result.exceptionOrNull()?.let {
                if (it !is CancellationException) {
                    // A failed refresh clears the list, while a failed continuation keeps what was
                    // already shown.
                    if (refresh) {
                        recordsState.update { state ->
                            state.copy(items = emptyList(), loadState = -1)
                        }
                    } else {
                        recordsState.update { state ->
                            state.copy(loadState = -1)
                        }
                    }
                }
            }
        }
    }
}
