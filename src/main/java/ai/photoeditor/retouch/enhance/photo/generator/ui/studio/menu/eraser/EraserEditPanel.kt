/*
 * Hosts the eraser drawing surface and a comparison image, and keeps both in step with the preview
 * controller. The init block inflates the layout and binds its child views. It then subscribes to
 * the controller's tab flow so the buttons are re-evaluated on each tab change. Gesture matrices
 * arrive through onMatrixChanged, which maps them onto the drawing view and the comparison view
 * and rescales the brush paints. refreshCanErase checks the mask bitmaps off the main thread and
 * sets the erase and apply flags; when asked, it also records the current paths in the operation
 * history.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.eraser

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.preview.OriginalImageView
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Paint
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.EraserPanelBinding
import com.airbnb.lottie.LottieAnimationView
import config.BuildFlags
import app.eraser.EraserStroke as EraserPath
import app.editor.DrawRestoreCmd
import app.editor.MultiStepCmd
import app.eraser2.EraserMenuGroupController
import app.eraser2.showIndicatorPreview
import geometry.MatrixMath
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LogWriter
import strings.StringDecoder
import previewgesture.MatrixHandler
import ad.select.dialog.ViewFinder

// Edit panel hosting the eraser DrawingView and the original-image comparison view
@SuppressLint("ViewConstructor")
class EraserEditPanel(activity: StudioActivity, internal val state: EraserMenuGroupController) :
    ConstraintLayout(activity), MatrixHandler {
    private var dirty = false
    /**
     * Set only by setPreviewBitmap; until then onMatrixChanged does not capture initialScale.
     */
    private var bitmapLoaded = false
    internal val binding: EraserPanelBinding
    /**
     * Set once binding succeeds in init; a missing child view throws before it is assigned.
     */
    internal var initialized: Boolean
    /**
     * Created once per panel and handed to the drawing view again on each setPreviewBitmap call.
     */
    private val drawingCallback: DrawingCallback

    /**
     * Returns the drawing view's live list, which clearDrawing and restorePaths mutate in place;
     * refreshCanErase copies it before recording it.
     */
    val paths: List<EraserPath>
        get() = binding.drawingView.paths

    val magnifyView get() = binding.magnifyView
    val drawingView get() = binding.drawingView

    val restoreAreaBitmap: Bitmap?
        get() = binding.drawingView.restoreAreaBitmap

    init {
        // Inflating with this as the parent attaches the layout here, so the findChildView lookups
        // below search this panel.
        LayoutInflater.from(activity).inflate(R.layout.layout_eraser_edit, this)
        // Bind the child views; the id of the first missing view is reported
        binding = run {
            // missingId is advanced just before each lookup, so on failure it names the first
            // absent view; e.g. if the drawing and original views are found but lav_star is not,
            // the message reports R.id.lav_star.
            var missingId = R.id.drawing_view
            val drawView = ViewFinder.findChildView(R.id.drawing_view, this) as DrawingView?
            if (drawView != null) {
                missingId = R.id.iv_original
                val originalView = ViewFinder.findChildView(R.id.iv_original, this) as OriginalImageView?
                if (originalView != null) {
                    missingId = R.id.lav_star
                    val lavStar = ViewFinder.findChildView(R.id.lav_star, this) as LottieAnimationView?
                    if (lavStar != null) {
                        missingId = R.id.magnify_view
                        val magnifyView = ViewFinder.findChildView(R.id.magnify_view, this) as EraserMagnifyView?
                        if (magnifyView != null) {
                            missingId = R.id.tv_frame_rate
                            val fpsText = ViewFinder.findChildView(R.id.tv_frame_rate, this) as AppCompatTextView?
                            if (fpsText != null) {
                                return@run EraserPanelBinding(this, drawView, originalView, lavStar, magnifyView, fpsText)
                            }
                        }
                    }
                }
            }
            throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(missingId))
        }
        initialized = true
        drawingCallback = DrawingCallback(this)

        binding.drawingView.eraserAnalytics = state.analytics()
        // Each tab emission refreshes the buttons without recording history (notify is false) and
        // shows the indicator preview; the collection lives as long as the controller's scope.
        state.scope().launch { state.tabFlow.collect { refreshCanErase(false); showIndicatorPreview() } }
    }

    /**
     * Called with the bitmap-to-screen matrix after each gesture; keepPreviewAtWorkSize runs
     * before any view state changes.
     */
    override fun onMatrixChanged(matrix: Matrix) {
        state.keepPreviewAtWorkSize()
        val drawingView = binding.drawingView
        val loaded = bitmapLoaded
        val viewMatrix = drawingView.scaleMatrix
        viewMatrix.set(matrix)
        // inverseMatrix is recomputed from the new matrix each time, so the two never describe
        // different transforms.
        viewMatrix.invert(drawingView.inverseMatrix)
        // Captured only once, from the first matrix after a bitmap is loaded; later zooms leave
        // initialScale unchanged.
        if (loaded && drawingView.initialScale == null) {
            drawingView.initialScale = MatrixMath.scaleOf(viewMatrix)
        }
        // Keep the on-screen stroke width constant regardless of zoom
        if (!drawingView.fixedEraseStroke) {
            // Dividing by the scale keeps the screen width fixed; e.g. brushSize 40 at scale 2
            // gives a stroke width of 20 bitmap pixels, which is drawn 40 pixels wide. When
            // fixedEraseStroke is set, clearPaint keeps its width while the other two paints still
            // follow the zoom.
            drawingView.clearPaint = Paint(drawingView.clearPaint).apply {
                strokeWidth = drawingView.brushSize / MatrixMath.scaleOf(viewMatrix)
            }
        }
        drawingView.restorePaint = Paint(drawingView.restorePaint).apply {
            strokeWidth = drawingView.brushSize / MatrixMath.scaleOf(viewMatrix)
        }
        drawingView.brushPaint = Paint(drawingView.brushPaint).apply {
            strokeWidth = drawingView.brushSize / MatrixMath.scaleOf(viewMatrix)
        }
        drawingView.invalidate()
        // The comparison view receives the same matrix so the original image stays aligned with
        // the drawing.
        binding.originalView.imageMatrix = matrix
    }

    /**
     * With keepMasks true, only erase strokes are removed and the other paths stay. Returns
     * whether any paths existed beforehand. Buffers are rebuilt only once the view has a nonzero
     * size.
     */
    fun clearDrawing(keepMasks: Boolean): Boolean {
        val drawingView = binding.drawingView
        val pathList = drawingView.paths
        val hadPaths = pathList.isNotEmpty()
        if (!keepMasks) {
            pathList.clear()
        } else {
            pathList.removeAll { it.isErase }
        }
        if (drawingView.width > 0 && drawingView.height > 0) {
            drawingView.prepareBuffers(!keepMasks)
        }
        drawingView.invalidate()
        return hadPaths
    }

    /**
     * Buffers are rebuilt only when the bitmap differs from the current one. The magnifier, touch
     * forwarding view and callback are set on every call.
     */
    fun setPreviewBitmap(bitmap: Bitmap) {
        val previewView = state.previewView()
        binding.drawingView.apply {
            setMagnifier(binding.magnifyView)
            touchForwardView = previewView
            if (bitmap != imageBitmap) {
                imageBitmap = bitmap
                prepareBuffers(true)
            }
            setCallback(drawingCallback)
            setDebug(false)
        }
        bitmapLoaded = true
    }

    fun refreshCanErase(notify: Boolean) {
        // post defers the work until the view's queued messages run; the check then runs in the
        // controller's scope.
        binding.drawingView.post {
            state.scope().launch {
                // Check whether the current mode-specific button should be enabled
                val mode = state.tabFlow.first().mode
                // Emptiness scans run on the IO dispatcher, and a missing bitmap counts as empty.
                val drawEmpty = withContext(Dispatchers.IO) {
                    binding.drawingView.maskBitmap?.let {
                        ViewFinder.isEmptyBitmap(it)
                    } ?: true
                }
                val restoreEmpty = withContext(Dispatchers.IO) {
                    binding.drawingView.restoreAreaBitmap?.let {
                        ViewFinder.isEmptyBitmap(it)
                    } ?: true
                }

                // erase button: enabled when the drawn mask is not empty
                state.eraseEnabled.value = !drawEmpty
                // apply button: enabled depends on mode
                state.applyEnabled.value = if (mode == 2) !drawEmpty || !restoreEmpty else !drawEmpty

                // Only with notify set does the current state get recorded in the operation
                // history.
                if (notify) {
                    if (mode == 2) {
                        val operationTask = state.operationTask()
                        // getOrNull yields null when the cursor is outside the history, and
                        // recording then goes ahead.
                        val current = operationTask.history.getOrNull(operationTask.cursor)
                        if (current is DrawRestoreCmd) {
                            val panelPaths = state.editPanel!!.paths
                            val drawPaths = current.drawPaths
                            // Nothing to record when the top command already holds the same paths
                            if (drawPaths.size == panelPaths.size &&
                                panelPaths.indices.all { drawPaths[it].pathData() == panelPaths[it].pathData() }
                            ) {
                                // Leaves only this launched coroutine; the flags set above stay in
                                // effect.
                                return@launch
                            }
                        }
                        // In mode 2, recording is delegated to saveEraserState on the main
                        // dispatcher rather than injecting a command here.
                        state.scope().launch(Dispatchers.Main) {
                            state.saveEraserState()
                        }
                    } else {
                        val operationTask = state.operationTask()
                        val current = operationTask.history.getOrNull(operationTask.cursor)
                        if (current is MultiStepCmd) {
                            val panelPaths = state.editPanel!!.paths
                            val drawPaths = current.drawPaths
                            // Nothing to record when the top command already holds the same paths
                            if (drawPaths.size == panelPaths.size &&
                                panelPaths.indices.all { drawPaths[it].pathData() == panelPaths[it].pathData() }
                            ) {
                                return@launch
                            }
                        }
                        // toList snapshots the paths so later edits to the live list do not alter
                        // the recorded command; an empty list records nothing.
                        val paths = state.editPanel!!.paths.toList()
                        if (paths.isNotEmpty()) {
                            state.operationTask().injectCmd(MultiStepCmd(paths))
                            val tag = StringDecoder.decode("", "")
                            val message = StringDecoder.decode("", "") + paths
                            // The log is written only in debug builds.
                            if (BuildFlags.debug) {
                                LogWriter.write(
                                    "", "", message, tag,
                                    StringBuilder("[").append(tag)
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The list is replaced on the caller's thread, then buffers are rebuilt and the view redrawn
     * on the main dispatcher.
     */
    suspend fun restorePaths(paths: List<EraserPath>) {
        val drawingView = binding.drawingView
        val pathList = drawingView.paths
        pathList.clear()
        pathList.addAll(paths)
        withContext(Dispatchers.Main) {
            drawingView.prepareBuffers(true)
            drawingView.invalidate()
        }
    }

    fun setCompareBitmap(bitmap: Bitmap) {
        // MATRIX scale type lets the imageMatrix set in onMatrixChanged take effect.
        binding.originalView.scaleType = ImageView.ScaleType.MATRIX
        binding.originalView.setImageBitmap(bitmap)
    }

    fun setDisableTouch(disabled: Boolean) {
        binding.drawingView.setDisableTouch(disabled)
    }

    fun setImageBitmap(bitmap: Bitmap) {
        // Delegates directly and, unlike setPreviewBitmap, does not set bitmapLoaded or the
        // callback.
        binding.drawingView.setImageBitmap(bitmap)
    }

    companion object {
        const val MODE_DEFAULT = 0
    }
}
