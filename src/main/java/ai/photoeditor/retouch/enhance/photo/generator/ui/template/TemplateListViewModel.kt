/*
 * Keeps two state flows the list screen shares: the selected tag pair and the tag currently in
 * view.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.template

import androidx.lifecycle.ViewModel

import kotlinx.coroutines.flow.MutableStateFlow

class TemplateListViewModel : ViewModel() {
    private val _tagSelection = MutableStateFlow<Pair<String?, String?>?>(null)
    val tagSelection = _tagSelection
    val currentTagFlow = MutableStateFlow<String?>(null)

}
