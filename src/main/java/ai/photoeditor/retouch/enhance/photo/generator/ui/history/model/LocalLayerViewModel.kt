/*
 * Holds one nullable layer in a ViewModel, initially null.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.history.model

import androidx.lifecycle.ViewModel
import data.LayerModel

class LocalLayerViewModel : ViewModel() {
    var layerState: LayerModel.Layer? = null
}
