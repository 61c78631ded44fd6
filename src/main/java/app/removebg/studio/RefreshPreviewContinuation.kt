/*
 * Loads the preview off the main thread and then shows its third component in the preview image.
 */
package app.removebg.studio

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun refreshPreviewContinuation(removeBgTopPanel: RemoveBgTopPanel) {
    withContext(Dispatchers.IO) {
        removeBgTopPanel.loadPreview()
    }?.let {
        removeBgTopPanel.binding.ivPreview.setImageBitmap(
            it.third
        )
    }
}
