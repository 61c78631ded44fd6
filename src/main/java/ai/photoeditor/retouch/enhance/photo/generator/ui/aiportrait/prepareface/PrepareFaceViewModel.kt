/*
 * Holds face-selection state: a nullable list of face items with a selection tracked by key, two
 * sample faces with the first preselected, and faces loaded from FaceStore. Each mutable flow has
 * a read-only StateFlow view.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.aiportrait.prepareface

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import face.DetectedFace
import face.FaceStore
import face.SampleFace
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import model.FaceItem
import strings.StringDecoder

class PrepareFaceViewModel : ViewModel() {
    val faceItemsState = MutableStateFlow<List<FaceItem>?>(null)
    val faceItems: StateFlow<List<FaceItem>?> = faceItemsState
    /**
     * Null when the list is not loaded or no id equals selectedKey; with duplicate ids the first
     * wins.
     */
    fun findSelectedFace(): FaceItem? {
        val faces = faceItemsState.value ?: return null
        return faces.firstOrNull { it.id == selectedKey }
    }

    val selectedFaceState = MutableStateFlow<FaceItem?>(null)
    val inputText = MutableStateFlow("")
    var pendingKey: String? = null
    var selectedKey: String? = null
    var selectedIndex: Int? = null
    // 案例图片
    val defaultFaces: List<SampleFace> = listOf(
        SampleFace(
            StringDecoder.decode("", "")
        ),
        SampleFace(
            StringDecoder.decode("", "")
        ),
    ).also { it.first().selected = true }

    // 已加载到图库里面的人脸影
    private val loadedFaces = MutableStateFlow<List<DetectedFace>?>(null)
    val loadedFacesFlow: StateFlow<List<DetectedFace>?> = loadedFaces

    /**
     * Each call loads on the IO dispatcher and emits a new list replacing the previous one,
     * turning every stored pair into a DetectedFace.
     */
    fun loadFaceList() {
        viewModelScope.launch(Dispatchers.IO) {
            val list = FaceStore.loadFaces()
            loadedFaces.emit(list.map { DetectedFace().apply { uri = it.first; rect = it.second } })
        }
    }


}
