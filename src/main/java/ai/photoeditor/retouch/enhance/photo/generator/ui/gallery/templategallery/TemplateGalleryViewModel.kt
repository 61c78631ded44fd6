/*
 * Holds a gallery list, a title and the id of one selected item, all fed by two suspend collectors
 * that pass every emitted result through updateGallery. Callers launch observeGalleryEvents or
 * observeTemplates (or both) in a coroutine, and each suspends for as long as its source flow
 * keeps emitting.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.gallery.templategallery

import androidx.lifecycle.ViewModel
import gallery.GalleryEvents
import gallery.GalleryItem
import gallery.GalleryResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import repository.TemplateRepository

class TemplateGalleryViewModel : ViewModel() {

    /**
     * Null until the first result arrives; a result without templates publishes an empty list
     * instead.
     */
    private val _itemList = MutableStateFlow<List<GalleryItem>?>(null)

    val itemList: StateFlow<List<GalleryItem>?> = _itemList

    val title = MutableStateFlow("")

    private var selectedId: String? = null

    val loading = MutableStateFlow(false)

    val lastError = MutableStateFlow<Throwable?>(null)

    suspend fun observeGalleryEvents() {
        GalleryEvents.events.collect {
            updateGallery(it)
        }
    }

    suspend fun observeTemplates() {
        TemplateRepository.templates.collect {
            updateGallery(it)
        }
    }

    // Keeps the current selection while it is still in the list, otherwise falls back to another item.
    private fun updateGallery(result: GalleryResult?) {
        title.value = result?.title ?: ""
        val templates = result?.templates
        if (templates != null) {
            val selected = templates.firstOrNull { item -> item.id == selectedId }
            // Example: selection "b" and new list [a, c] gives selection "c", the last item; an
            // empty list resets it to null.
            selectedId = selected?.id ?: templates.lastOrNull()?.id
            _itemList.value = templates
        } else {
            _itemList.value = emptyList()
        }
    }

    fun selectedItem(): GalleryItem? {
        return itemList.value?.firstOrNull { it.id == selectedId }
    }

}
