/*
 * Renders the sticker view's result bitmap on the Default dispatcher and returns it.
 */
package app.removebg.studio

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The sticker view is read before switching threads, so only the rendering runs off the caller's
 * thread.
 */
internal suspend fun removeBgResultContinuation(removeBgTopPanel: RemoveBgTopPanel) =
    removeBgTopPanel.binding.stickerView.let { stickerView ->
        withContext(Dispatchers.Default) {
            stickerView.renderResultBitmap()
        }
    }
