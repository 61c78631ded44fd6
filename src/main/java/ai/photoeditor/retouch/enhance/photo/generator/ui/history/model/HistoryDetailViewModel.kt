/*
 * Tracks which history item is selected, seeding the index from SavedStateHandle and writing each
 * accepted change back to it so the choice outlives process recreation. Two suspend fetchers run
 * DataProcess lookups on the IO dispatcher and turn any thrown failure into a printed stack trace
 * and null. The companion holds saved-state keys and maps a Source to its display title.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.history.model

import app.AppContext

import catalog.Catalog

import model.FetchedItem

import strings.StringDecoder

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

import preset.PresetRepository

import source.Kind
import source.Source

import titles.TitleTable

class HistoryDetailViewModel(
    private val savedState: SavedStateHandle,
) : ViewModel() {

    private val _items = mutableListOf<Any?>()

    /** 当前选中索引，默认从 savedState 中恢复 */
    private val _selectedIndex = MutableStateFlow(savedState.get<Int>(StringDecoder.decode("", "")) ?: 0)

    val selectedIndexFlow: StateFlow<Int> = _selectedIndex.asStateFlow()

    /**
     * 加载状态流。
     *
     * 初始值为 `true`。
     */
    private val _loading = MutableStateFlow(true)

    /** 一次性事件流 */
    private val _events = MutableSharedFlow<Any?>()

    /**
     * A MutableSharedFlow with default settings has no replay, so collectors only see events
     * emitted while they are subscribed.
     */
    val eventsFlow: SharedFlow<Any?> = _events

    /**
     * Insertion-ordered set: adding a key twice keeps one entry at its first position.
     */
    val selectedKeys = linkedSetOf<Any>()

    suspend fun fetchString(key: String): String? {
        val result = runCatching {
            withContext(Dispatchers.IO) {
                DataProcess.fetchString(key)
            }
        }
        result.exceptionOrNull()?.printStackTrace()
        return result.getOrNull()
    }

    suspend fun fetchItem(key: String): FetchedItem? {
        val result = runCatching {
            withContext(Dispatchers.IO) {
                DataProcess.fetchItem(key)
            }
        }
        result.exceptionOrNull()?.printStackTrace()
        return result.getOrNull()
    }

    /**
     * enabled mirrors flag for FlagState and visible for RangeState, and start and end do not
     * affect it.
     */
    sealed class ItemState(val enabled: Boolean) {
        data class FlagState(val flag: Boolean) : ItemState(flag)
        data class RangeState(val start: Int, val end: Int, val visible: Boolean) :
            ItemState(visible)
    }

    fun selectIndex(index: Int) {
        // Indices outside _items are ignored, so with three items, 3 or -1 leave both the flow and
        // saved state unchanged.
        if (index !in _items.indices) return
        _selectedIndex.value = index
        savedState[KEY_SELECTED_INDEX] = index
    }

    companion object {

        @JvmField
        val KEY_HISTORY: String = StringDecoder.decode("", "")

        @JvmField
        val KEY_SELECTED_INDEX: String = StringDecoder.decode("", "")

        @JvmField
        val KEY_DETAIL: String = StringDecoder.decode("", "")

        /** 按来源类型解析显示标题，找不到时返回空串 */
        @JvmStatic
        fun resolveTitle(versionSource: Source): String {
            return when (versionSource) {
                is Source.Empty -> {
                    AppContext.context.getString(2131886742)
                }

                is Source.Layer -> {
                    // A target layer takes the title of the first catalog entry with a matching
                    // id, searching groups in order; no match, a null group list or an empty title
                    // give an empty string.
                    if (versionSource.kind == Kind.TARGET) {
                        val id = versionSource.target.id
                        val name = Catalog.groups?.firstNotNullOfOrNull { group ->
                            group.info()?.entries?.firstOrNull { it.id == id }
                        }?.title()
                        name?.takeIf { it.isNotEmpty() } ?: ""
                    } else {
                        AppContext.context.getString(2131886742)
                    }
                }

                is Source.Preset -> {
                    // An unknown preset id or an empty title from TitleTable yields an empty
                    // string.
                    val preset = PresetRepository.findById(versionSource.preset.id)
                    preset?.let { TitleTable.titleFor(it.key) }?.takeIf { it.isNotEmpty() } ?: ""
                }
            }

        }

    }

}
