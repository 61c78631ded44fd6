/*
 * Keeps a private list of (Int, String) layer pairs and publishes a view of it through
 * filteredLayersFlow. The flag in filterEnabledFlow chooses the view, which changes only when
 * applyLayerFilter runs.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.history.model

import androidx.lifecycle.ViewModel

import editor.EditState

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class AiEditLayerViewModel : ViewModel() {

    lateinit var state: EditState

    private val _filterEnabled = MutableStateFlow(false)
    val filterEnabledFlow: StateFlow<Boolean> = _filterEnabled
    private val layers = mutableListOf<Pair<Int, String>>()
    private val _filteredLayers = MutableStateFlow(emptyList<Pair<Int, String>>())
    val filteredLayersFlow: StateFlow<List<Pair<Int, String>>> = _filteredLayers

    fun applyLayerFilter() {
        val all = _filterEnabled.value
        val list = if (all) {
            layers
        } else {
            // With the flag false, only pairs whose first value is 0 pass, so [(0,"a"),(1,"b")]
            // gives [(0,"a")].
            layers.filter { it.first == 0 }
        }
        _filteredLayers.value = list
    }

}
