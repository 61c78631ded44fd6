/*
 * Holds the gallery screen's state and turns refresh requests into media reloads.
 * refreshMediaImages emits on refreshSignal unless loadingState reports missing permission, and
 * the coroutine started in init answers each signal by calling MediaRepository.loadMedia.
 * filterMediaByFolder reads the repository's current list, not mediaItemsState.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.gallery

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import mediastore.MediaItem
import mediastore.MediaRepository
import permission.MediaLoadState
import strings.StringDecoder
import toolid.HomeToolId

class GalleryViewModel(
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    val mediaItemsState = MutableStateFlow<List<MediaItem>?>(null)
    val loadingState = MutableStateFlow<MediaLoadState?>(null)
    val refreshSignal = MutableSharedFlow<Unit>()
    val permissionGranted = savedStateHandle.getStateFlow(StringDecoder.decode("", ""), false)
    var job : HomeToolId ?=null

    init {
        // Reload the media list whenever a refresh is requested
        viewModelScope.launch {
            // collect suspends for the ViewModel's lifetime, so signals are handled one at a time,
            // in order.
            refreshSignal.collect {
                MediaRepository.loadMedia()
            }
        }
    }

    /**
     * A null folder returns the whole list, while a folder with no items gives an empty list.
     */
    fun filterMediaByFolder(folderPath: String?): List<MediaItem>? {
        // Filter images based on the selected folder path
        val filteredImages = folderPath?.let { path ->
            MediaRepository.mediaItems.value?.filter { it.folder == path }
        } ?: MediaRepository.mediaItems.value
        return filteredImages
    }

    // Method to refresh the list of media images
    fun refreshMediaImages() {
        // A null loadingState still allows a refresh.
        if(loadingState.value != MediaLoadState.PERMISSION_NOT_GRANTED){
            viewModelScope.launch {
                refreshSignal.emit(Unit)
            }
        }
    }
}
