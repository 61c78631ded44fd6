package app.removebg.studio

import android.graphics.Bitmap
import android.view.View
import app.editor.OperationTask
import databinding.LayoutRemoveBgTopPanelBinding
import kotlinx.coroutines.launch
import layers.BackgroundColorCmd
import removebg.RemoveBgBitmapUtils
import session.EditorSession

/**
 * The cut-out editor's top panel over Studio's preview: the eyedropper and its magnifier, the layers
 * ([LayoutRemoveBgTopPanelBinding.stickerView]) and the brush paths ([canvasHolder]); once the cut-out is brushed,
 * its own preview shows it in place of Studio's.
 */
class RemoveBgTopPanel(val binding: LayoutRemoveBgTopPanelBinding, private val session: EditorSession) {
    val canvasHolder get() = binding.canvasHolder

    init {
        session.removeBgTopPanel = this
        binding.stickerView.session = session
        canvasHolder.pathView.onPathsChanged = {
            val brushed = canvasHolder.pathView.pathList.isNotEmpty()
            binding.ivPreview.visibility = if (brushed) View.VISIBLE else View.GONE
            session.canvas.visibility = if (brushed) View.INVISIBLE else View.VISIBLE
            session.scope.launch { refreshPreviewContinuation(this@RemoveBgTopPanel) }
        }
    }

    /**
     * The photo under the cut-out (Studio's picture before it; else the cut-out), the cut-out's mask after the brush
     * paths (draw brings the photo back, erase clears), and the brushed cut-out over the background colour.
     */
    suspend fun loadPreview(): Triple<Bitmap, Bitmap, Bitmap>? {
        val cutout = OperationTask.getCurBitmapAtCursor() ?: return null
        val source = OperationTask.getCurBitmap(OperationTask.cursor - 1) ?: cutout
        val (mask, brushed) = RemoveBgBitmapUtils.applyMask(source, cutout, canvasHolder.pathView.pathList) ?: return null
        val shown = session.brushHistory.selectedFlow.value?.let { BackgroundColorCmd(it).process(brushed) } ?: brushed
        return Triple(source, mask, shown)
    }
}
