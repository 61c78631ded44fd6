/*
 * Holds the state of an AI edit result screen: whether the modify panel is open, whether the
 * result is saved, the result Uri and a count fetched from MediaRepository. The open and saved
 * flags start from SavedStateHandle and are written back to it on each change. loadInitialData
 * waits for the first non-null result Uri, builds the pending EditTask from it and then fetches
 * the count. runPendingTask and loadResult return without work until that task exists.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.result

import strings.StringDecoder
import repository.MediaRepository
import repository.SourceType
import model.EditTask
import model.AIEditRetouch
import editing.RecreateResult
import android.net.Uri
import store.ScreenCache
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

class AiEditorResultViewModel(
    val savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * No replay and one extra buffer slot: a late collector misses earlier events, and once the
     * slot is full an emit suspends until a collector takes the value.
     */
    private val _events = MutableSharedFlow<Unit>(replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.SUSPEND)
    val events: SharedFlow<Unit> = _events

    /**
     * Falls back to false when the handle has no stored value, whereas flagB keeps null for that
     * case.
     */
    private val _flagA = MutableStateFlow(savedStateHandle.get<Boolean>(KEY_FIRST) ?: false)
    val flagA: StateFlow<Boolean> = _flagA.asStateFlow()

    private val _flagB = MutableStateFlow<Boolean?>(savedStateHandle.get<Boolean>(KEY_SECOND))
    val flagB: StateFlow<Boolean?> = _flagB.asStateFlow()

    private val _flagC = MutableStateFlow(savedStateHandle.get<Boolean>(KEY_SAVED) ?: false)
    val flagC: StateFlow<Boolean> = _flagC.asStateFlow()

    private val _result = MutableStateFlow<Int?>(null)
    val result: StateFlow<Int?> = _result

    var pendingTask: EditTask? = null
    var isPending = false

    /** What the shown result was made with. */
    var retouch: AIEditRetouch? = null
    val isModifyOpen: StateFlow<Boolean> get() = flagA
    val isSaved: StateFlow<Boolean> get() = flagC
    val mutableResultUri = MutableStateFlow<Uri?>(null)
    val resultUri: StateFlow<Uri?> = mutableResultUri
    val imageCache get() = ScreenCache.entries
    val remainingTimes: StateFlow<Int?> get() = result
    val mutableRemainingTimes get() = _result
    /**
     * Reads and writes isPending, so both names always share one value.
     */
    var pendingRecreate: Boolean
        get() = isPending
        set(value) { isPending = value }

    fun setModifyOpen(open: Boolean) {
        _flagA.value = open
        savedStateHandle[KEY_FIRST] = open
    }

    /** Once the result is known, its task and how many recreates it has left. */
    suspend fun loadInitialData() {
        // Suspends until mutableResultUri holds a non-null Uri. The Uri string becomes the task
        // id, with the EDIT source value.
        pendingTask = EditTask(resultUri.filterNotNull().first().toString(), SourceType.EDIT.value)
        loadResult()
    }

    /** The recreate: the server's answer for the pending task. */
    suspend fun regenerate(): RecreateResult? = runPendingTask() as? RecreateResult

    // Runs the pending task with the count fetched for it (0 when none is available).
    suspend fun runPendingTask(): Any? {
        val task = pendingTask ?: return null
        // A null count is replaced by 0 before runEdit is called.
        val count = MediaRepository.fetchCount(task.id, task.source) ?: 0
        return MediaRepository.runEdit(task.id, SourceType.fromValue(task.source), count, task)
    }

    fun updateFlagC(value: Boolean) {
        _flagC.value = value
        savedStateHandle[KEY_SAVED] = value
    }

    suspend fun loadResult() {
        val task = pendingTask ?: return
        // Unlike runPendingTask, a null count is published as is, so remainingTimes can be null.
        _result.value = MediaRepository.fetchCount(task.id, task.source)
    }

    companion object {
        val CACHE_KEY = StringDecoder.decode("", "")
        val KEY_FIRST = StringDecoder.decode("", "")
        val KEY_SECOND = StringDecoder.decode("", "")
        val KEY_SAVED = StringDecoder.decode("", "")
    }
}
