package app.eraser2

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.eraser.EraserEditPanel
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import app.editor.DrawRestoreCmd
import app.editor.OperationTask
import app.editor.UriBitmapLoader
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
import ai.filter.net.EraserApi
import app.ads2.RetouchProgress
import app.model.RetouchCallback
import app.model.RetouchProcess
import app.model.ValueStringList
import storage.ImageFiles
import strings.StringDecoder
import upload.cloud.UploadItem

/**
 * Studio's eraser (Home's tool 6): the brush marks what to erase on the picture, the restore tab
 * paints the original back; each finished stroke becomes a step of the edit history.
 */
class EraserMenuGroupController(val activity: StudioActivity) : RetouchCallback<Unit> {
    companion object {
        val TAG = StringDecoder.decode("", "")
    }

    private val binding get() = activity.binding as ActivityStudioBinding

    /** The brush tab ([mode] 0), the lasso tab (1) or the restore tab (2). */
    class Tab(val mode: Int) { val tab get() = mode }

    val tabFlow = MutableStateFlow(Tab(0))
    val eraserState get() = tabFlow
    val restoreEnabled = MutableStateFlow(false)
    val eraseEnabled = MutableStateFlow(false)
    val applyEnabled = MutableStateFlow(false)
    var editPanel: EraserEditPanel? = null
    private val tracker = StudioTracker()
    var secondaryPanel: EraserSecondaryActionPanel? = null
    val panelShown = MutableStateFlow(false)
    val logTracker get() = tracker
    /** Whether an event is logged once per Studio visit only. */
    val eventFlag get() = false
    val canUndoLive = MutableStateFlow(false)
    val canRedoLive = MutableStateFlow(false)

    /** The server erase: its running job and how it ended. */
    enum class GenerateState { FAILED }
    var job: Job? = null
    val state = MutableStateFlow<GenerateState?>(null)

    /** The server erase: the picture and the brush's mask go up, the task runs on the server, its result comes down. */
    val context get() = activity
    val retouchProcess = RetouchProcess(this, "Eraser", null)
    val progress = RetouchProgress(intArrayOf(29, 84, 100))
    val repository get() = this
    var firstPath: String? = null
    var secondPath: String? = null
    /** The picture's name on the server from an earlier erase; then only the mask goes up. */
    var pendingPath: String? = null

    enum class EraseState { STARTING, ERASING }
    private val eraseState = MutableStateFlow<EraseState?>(null)
    class StateRef(private val flow: MutableStateFlow<EraseState?>) { fun getCurrent() = flow.value }
    class EraseSession(val state: StateRef) { var eraseJob: Job? = null }
    private val eraseSession = EraseSession(StateRef(eraseState))
    fun getEraseSession() = eraseSession
    fun getEraseState() = eraseState
    fun getEraseScope() = scope()
    fun getUiScope() = scope()
    fun getEraseController() = editPanel!!

    /** The erase button shows while the brush marked something; the erase-unwanted button while [panelVisible]. */
    val eraserVisible get() = eraseEnabled
    val panelVisible = MutableStateFlow(false)
    val eraseUnwantedOn = MutableStateFlow(false)
    val eraseTrialState get() = secondaryPanel
    var maskLayer: EraserMaskLayer? = null

    /** True until the eraser's first picture is set up (EraserInitTaskContinuation). */
    var isRestoring = true
    /** The picture before the eraser scaled it. */
    var originalBitmap: Bitmap? = null
    /** The history's last picture step after a draft was restored. */
    var lastLoader: UriBitmapLoader? = null
    /** The size the init step scaled the picture to: the eraser shows every picture, and Studio's preview under it, at this size. */
    var workSize: Pair<Int, Int>? = null

    private fun atWorkSize(bitmap: Bitmap) = workSize?.takeIf { it != bitmap.width to bitmap.height }
        ?.let { Bitmap.createScaledBitmap(bitmap, it.first, it.second, true) } ?: bitmap

    /** Studio put a picture of another size on its preview under the brush: the history's picture comes back at [workSize]. */
    fun keepPreviewAtWorkSize() {
        val size = workSize ?: return
        if (previewView().getBitmapRectF().width().toInt() == size.first) return
        scope().launch { OperationTask.getCurBitmapAtCursor()?.let { refreshPreview(it) } }
    }

    suspend fun autoErase() = EraserMenuGenerateCoroutine(this)()

    fun resetEraser() {
        editPanel?.clearDrawing(false)
        eraseEnabled.value = false
    }

    fun exitEraser() = close()

    override fun tagFor(index: Int): String = ImageFiles.randomName() + ".png"

    override suspend fun onUploadResult(token: String) {}

    /** The picture shown (unless the server has it as [pendingPath]) and the brush's mask. */
    override suspend fun createUploadTask(): List<UploadItem> {
        val picture = OperationTask.getCurBitmapAtCursor() ?: return emptyList()
        val mask = editPanel?.drawingView?.getDrawingAreaMask()
            ?: Bitmap.createBitmap(picture.width, picture.height, Bitmap.Config.ARGB_8888)
        val files = withContext(Dispatchers.IO) {
            listOfNotNull(picture.takeIf { pendingPath == null }, mask).map { bitmap ->
                val file = File(ImageFiles.imageDir, ImageFiles.randomName() + ".png")
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                UploadItem(file.name, Uri.fromFile(file))
            }
        }
        return files
    }

    override suspend fun createRemoveBgTask(uploadResults: List<String>): String {
        val picture = OperationTask.getCurBitmapAtCursor()
        return EraserApi.createTask(StringDecoder.decode("", ""), firstPath ?: uploadResults.first(), picture?.width ?: 0, picture?.height ?: 0)
    }

    override suspend fun looperTask(taskId: String): ValueStringList<Unit> =
        ValueStringList(Unit, listOf(EraserApi.loopQuery(taskId).resultUrl.orEmpty()))

    fun analytics() = tracker
    fun scope() = activity.lifecycleScope
    val scope get() = scope()
    fun previewView() = binding.ivPreview
    val previewView get() = previewView()
    fun operationTask(): OperationTask = OperationTask.INSTANCE

    /** Puts the eraser over Studio's preview, on the history's current picture, with its tabs and brush size below. */
    fun open() {
        maskLayer = EraserMaskLayer(activity, this).also { binding.flEditPreviewMaskLayer.addView(it) }
        secondaryPanel = EraserSecondaryActionPanel(activity, this).also {
            binding.flSecondaryActionPanel.addView(it)
            it.onPanelShown()
        }
        PreviewSetupLambda(this, null)()
    }

    fun attachEditPanel(top: Boolean, panel: EraserEditPanel) {
        (if (top) binding.flEditPanelTop else binding.flEditPanel)
            .addView(panel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /** The eraser's first picture: the history's current one, set up by EraserInitTaskContinuation. */
    suspend fun initPreview(bundle: Bundle?) {
        EraserInitTaskContinuation(this, bundle)(OperationTask.getCurBitmapAtCursor())
    }

    /** [bitmap] (else the history's current picture) in the eraser's views. */
    suspend fun showBitmap(bitmap: Bitmap? = null) {
        val panel = editPanel ?: return
        (bitmap ?: OperationTask.getCurBitmapAtCursor())?.let(::atWorkSize)?.let { bitmap ->
            panel.setImageBitmap(bitmap)
            panel.setPreviewBitmap(bitmap)
            panel.setCompareBitmap(bitmap)
        }
    }

    /** The picture of [loader] in the eraser's views. */
    suspend fun setBitmap(loader: UriBitmapLoader) {
        loader.loadBitmap()?.let { showBitmap(it) }
    }

    /** A fresh open: Studio's history already starts on the picture, so the saved [file] adds no step; undo/redo read the history. */
    suspend fun handleSaveResult(file: Uri) = EraserSubscriptionContinuation(this)(null)

    /** Studio's preview shows [bitmap], else the history's current picture (while the init step runs, it sets the preview). */
    suspend fun refreshPreview(bitmap: Bitmap? = null) {
        if (bitmap == null && isRestoring) return
        (bitmap ?: OperationTask.getCurBitmapAtCursor())?.let(::atWorkSize)?.let { previewView().setBitmap(it, it.hasAlpha()) }
    }

    fun close() {
        editPanel?.let { previewView().removeMatrixChangeListener(it); (it.parent as? ViewGroup)?.removeView(it) }
        editPanel = null
        secondaryPanel?.let { binding.flSecondaryActionPanel.removeView(it) }
        secondaryPanel = null
        maskLayer?.let { binding.flEditPreviewMaskLayer.removeView(it) }
        maskLayer = null
    }

    /** The close button: the strokes not applied go. */
    fun discardPanels() {
        editPanel?.clearDrawing(false)
        close()
    }

    /** The save button: the restore strokes still open become a step, then the eraser closes. */
    fun applyPanels(onDone: () -> Unit) {
        scope().launch {
            if (tabFlow.value.mode == 2) saveEraserState()
            close()
            onDone()
        }
    }

    fun selectTab(mode: Int, fromUser: Boolean) = selectTab(mode)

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
        refreshPreview()
        panel.clearDrawing(false)
    }
}
