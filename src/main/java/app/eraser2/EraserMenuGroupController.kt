package app.eraser2

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.eraser.EraserEditPanel
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.net.Uri
import android.view.ViewGroup
import app.editor.DrawRestoreCmd
import app.editor.OperationTask
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.lifecycleScope
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import databinding.ActivityStudioBinding
import studio.StudioTracker

/**
 * Studio's eraser (Home's tool 6): the brush marks what to erase on the picture, the restore tab
 * paints the original back; each finished stroke becomes a step of the edit history.
 */
class EraserMenuGroupController(val activity: StudioActivity) {
    private val binding get() = activity.binding as ActivityStudioBinding

    /** The brush tab ([mode] 1) or the restore tab ([mode] 2). */
    class Tab(val mode: Int) { val tab get() = mode }

    val tabFlow = MutableStateFlow(Tab(1))
    val eraserState get() = tabFlow
    val restoreEnabled = MutableStateFlow(false)
    val eraseEnabled = MutableStateFlow(false)
    val applyEnabled = MutableStateFlow(false)
    var editPanel: EraserEditPanel? = null
    val canUndoLive = MutableStateFlow(false)
    val canRedoLive = MutableStateFlow(false)

    /** The server erase: its running job and how it ended. */
    enum class GenerateState { FAILED }
    var job: Job? = null
    val state = MutableStateFlow<GenerateState?>(null)
    private val tracker = StudioTracker()

    fun analytics() = tracker
    fun scope() = activity.lifecycleScope
    fun previewView() = binding.ivPreview
    fun operationTask(): OperationTask = OperationTask.INSTANCE

    /** Puts the eraser over Studio's preview, on the history's current picture. */
    fun open() {
        val panel = EraserEditPanel(activity, this)
        editPanel = panel
        binding.flEditPanel.addView(panel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        previewView().addMatrixChangeListener(panel)
        scope().launch { operationTask().updatesFlow.collect { EraserSubscriptionContinuation(this@EraserMenuGroupController)(Unit) } }
        scope().launch {
            OperationTask.getCurBitmapAtCursor()?.let { bitmap ->
                panel.setImageBitmap(bitmap)
                panel.setPreviewBitmap(bitmap)
                panel.setCompareBitmap(bitmap)
            }
            panel.setDisableTouch(false)
        }
    }

    fun close() {
        editPanel?.let { previewView().removeMatrixChangeListener(it); binding.flEditPanel.removeView(it) }
        editPanel = null
    }

    fun selectTab(mode: Int) {
        tabFlow.value = Tab(mode)
    }

    /** The restore tab's step: the original picture where the brush went, drawn over the current one. */
    suspend fun saveEraserState() {
        val panel = editPanel ?: return
        val mask = panel.drawingView.maskBitmap ?: return
        val paths = panel.paths.toList()
        val original = OperationTask.getCurBaseBitmap(0) ?: return
        val uri = withContext(Dispatchers.IO) {
            val restored = Bitmap.createBitmap(mask.width, mask.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(restored)
            canvas.drawBitmap(mask, 0f, 0f, null)
            canvas.drawBitmap(Bitmap.createScaledBitmap(original, mask.width, mask.height, true), 0f, 0f,
                Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN) })
            val file = File(activity.cacheDir, "eraser_restore_${System.currentTimeMillis()}.png")
            file.outputStream().use { restored.compress(Bitmap.CompressFormat.PNG, 100, it) }
            Uri.fromFile(file)
        }
        OperationTask.applyCmd(DrawRestoreCmd(paths, uri), false)
        OperationTask.getCurBitmapAtCursor()?.let { previewView().setBitmap(it, it.hasAlpha()) }
        panel.clearDrawing(false)
    }
}
