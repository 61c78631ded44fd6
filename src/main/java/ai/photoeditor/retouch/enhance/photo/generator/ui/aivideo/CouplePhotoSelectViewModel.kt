/*
 * Holds the selection state for a photo-picking screen: a mode index, an optional choice, a pair
 * of photo URIs and one pending URI, each in its own state flow. Each setter writes its flow only
 * when the new value differs from the stored one. Two coroutines started in init derive the rest:
 * one sets hasPhotos from the pair, the other combines index, pair and pending URI into the
 * proceed flag.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.aivideo

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import config.BuildFlags
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import logging.LogWriter as AppLog
import model.UriPair
import strings.StringDecoder
import text.StringUtils as StringBuilders
import text.StringUtils

class CouplePhotoSelectViewModel : ViewModel() {
    private val indexState = MutableStateFlow(0)
    val indexFlow: StateFlow<Int> = indexState

    private val choiceState = MutableStateFlow<Int?>(null)
    val choiceFlow: StateFlow<Int?> = choiceState

    private val pairState = MutableStateFlow(UriPair(null, null))

    /**
     * Started eagerly with a null initial value, matching the empty pair, so it tracks pairState
     * from construction.
     */
    val firstUriFlow: StateFlow<Uri?> = pairState
        .map { it.first }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val secondUriFlow: StateFlow<Uri?> = pairState
        .map { it.second }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private val hasPhotosState = MutableStateFlow(false)
    val hasPhotosFlow: StateFlow<Boolean> = hasPhotosState

    private val pendingUriState = MutableStateFlow<Uri?>(null)
    val pendingUriFlow: StateFlow<Uri?> = pendingUriState

    private val canProceedState = MutableStateFlow(false)
    val canProceedFlow: StateFlow<Boolean> = canProceedState

    init {
        viewModelScope.launch {
            // True when at least one URI is set: (uri, null) gives true, (null, null) gives false.
            pairState.collect { pair ->
                hasPhotosState.value = (pair.first != null) || (pair.second != null)
            }
        }

        viewModelScope.launch {
            // The lambda reruns whenever any of the three flows changes, and its Boolean result
            // becomes canProceed.
            combine(indexFlow, pairState, pendingUriFlow) { index, pair, pending ->
                val tag = StringDecoder.decode("", "")
                val builder = StringBuilder()
                // The debug message lists the index, both pair URIs and the pending URI.
                StringBuilders.appendInt(index, "", "", builder)
                val msg = builder.append(StringDecoder.decode("", "")).append(pair.first)
                    .append(StringDecoder.decode("", "")).append(pair.second)
                    .append(StringDecoder.decode("", "")).append(pending).toString()
                if (BuildFlags.debug) {
                    AppLog.write("", "", msg, tag, StringUtils.concat("[", tag))
                }
                // Index 0 needs both photos, index 1 needs the pending photo.
                when (index) {
                    // For example, index 0 with (uri, null) gives false.
                    0 -> (pair.first != null) && (pair.second != null)
                    1 -> (pending != null)
                    else -> false
                }
            }.collect { canProceedState.value = it }
        }
    }

    fun setPendingUri(uri: Uri?) {
        if (uri != pendingUriState.value) pendingUriState.value = uri
    }

    fun setFirstUri(uri: Uri?) {
        val current = pairState.value
        // Replaces the pair with a new UriPair that keeps the second URI, so both derived flows
        // recompute.
        if (uri != current.first) pairState.value = UriPair(uri, current.second)
    }

    fun setSecondUri(uri: Uri?) {
        val current = pairState.value
        if (uri != current.second) pairState.value = UriPair(current.first, uri)
    }

    fun setSelectedIndex(index: Int) {
        // Any index other than 0 or 1 makes canProceed false.
        if (index != indexState.value) indexState.value = index
    }

    /**
     * The choice is only stored and exposed, and nothing in this class reads it.
     */
    fun setChoice(choice: Int?) {
        if (choice != choiceState.value) choiceState.value = choice
    }
}
