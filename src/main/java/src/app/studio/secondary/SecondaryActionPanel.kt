/*
 * Builds the secondary editing panel that switches the studio image between crop, rotate and
 * perspective editing, and routes one degree ruler to whichever transform is active. The
 * constructor inflates the layout, checks that each needed view exists, wraps them in a
 * PanelBinding and creates the three sub-panel controllers. setup() must run afterwards to wire
 * the bottom bar and ruler callbacks and to open the crop tab. switchTab() swaps the sub-panel
 * shown and moves the shared StudioState into or out of crop mode, while syncRuler() moves the
 * ruler to the stored degree of the current operation.
 */
package app.studio.secondary

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.BottomPanelBottomBar
import ai.photoeditor.retouch.enhance.photo.generator.widget.GradientTextView
import ai.photoeditor.retouch.enhance.photo.generator.widget.TabIndicatorView
import ai.photoeditor.retouch.enhance.photo.generator.widget.ruler.RulerContainer
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.ui.ScrollUtil
import app.ui.binding.PanelBinding
import crop.view.CropController
import crop.view.EditType
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import player.PerspectiveDrawAction
import player.PerspectiveOperation
import player.RotateDrawAction
import player.RotateOperation
import ruler.DegreeRulerAdapter
import kotlin.math.max
import kotlin.math.min

/**
 * The panel is built in code from an activity and a state object, so it lacks the standard view
 * constructors that XML inflation needs.
 */
@SuppressLint("ViewConstructor")
class SecondaryActionPanel(tv: StudioActivity, val so: StudioState) :
    ConstraintLayout(tv) {

    val binding: PanelBinding

    /**
     * The same instance goes to rotatePanel and is also written by the ruler callback and reset(),
     * so both act on one rotation state.
     */
    private val rotateOperation by lazy { RotateOperation() }
    /**
     * This class reads and writes it from the ruler callback, hasPerspectiveChange(), reset() and
     * syncRuler().
     */
    private val perspectiveOperation by lazy { PerspectiveOperation() }

    val cropPanel: CropPanelController
    val rotatePanel: RotatePanelController
    val perspectivePanel: PerspectivePanelController
    /**
     * switchTab() cancels any job stored here before it changes mode.
     */
    var pendingJob: Job? = null

    init {
        // Passing this as the root attaches the inflated children to this layout, so the
        // findViewById calls below search them.
        LayoutInflater.from(tv).inflate(R.layout.layout_edit_secondary_action_panel, this)

        // Every child view of the layout is required
        fun missingView(id: Int) =
            NullPointerException(b.z_2.c("", "") + resources.getResourceName(id))

        val bottomBar = findViewById<BottomPanelBottomBar>(R.id.bottom_bar)
            ?: throw missingView(R.id.bottom_bar)
        val flEditContainer = findViewById<FrameLayout>(R.id.fl_edit_bar_parent)
            ?: throw missingView(R.id.fl_edit_bar_parent)

        // These three tab views are looked up only to fail early if they are absent; no reference
        // to them is kept.
        findViewById<GradientTextView>(R.id.gtv_crop)
            ?: throw missingView(R.id.gtv_crop)
        findViewById<GradientTextView>(R.id.gtv_perspective)
            ?: throw missingView(R.id.gtv_perspective)
        findViewById<GradientTextView>(R.id.gtv_rotate)
            ?: throw missingView(R.id.gtv_rotate)

        val tabIndicatorView = findViewById<TabIndicatorView>(R.id.ll_edit_option)
            ?: throw missingView(R.id.ll_edit_option)

        val vDivider = findViewById<View>(R.id.v_divider)
            ?: throw missingView(R.id.v_divider)
        val vIntercept = findViewById<View>(R.id.v_intercept)
            ?: throw missingView(R.id.v_intercept)

        val rulerContainer = findViewById<RulerContainer>(R.id.view_scroll_ruler)
            ?: throw missingView(R.id.view_scroll_ruler)

        binding = PanelBinding(
            this,
            bottomBar,
            flEditContainer,
            tabIndicatorView,
            vDivider,
            vIntercept,
            rulerContainer
        )

        val listeners = SecondaryListeners(this)

        // All three controllers share so.tracker.
        cropPanel = CropPanelController(tv, so.tracker, listeners)
        rotatePanel = RotatePanelController(tv, rotateOperation, so.tracker)
        perspectivePanel =
            PerspectivePanelController(tv, so.tracker, ScrollListener(this))

        tabIndicatorView.setSelectIndexChangeListener(TabChangeListener(this))

        tabIndicatorView.selectIndex(0, false)

        bottomBar.setTitle(R.string.edit)
    }

    /**
     * Does nothing when the state has no crop controller. A null ratio is passed through
     * unchanged. For -1 with a 4000x3000 bitmap the ratio becomes 1.333; with no bitmap it becomes
     * null.
     */
    private fun setCropRatio(ratio: Float?) {
        val controller = so.cropController
        if (controller != null) {
            var cropRatio = ratio
            // -1 stands for the aspect ratio of the current bitmap
            if (cropRatio != null && cropRatio == -1.0f) {
                val bitmap = so.studioActivity().viewModel().bitmap.value as Bitmap?
                cropRatio = if (bitmap != null) {
                    bitmap.width.toFloat() / bitmap.height
                } else {
                    null
                }
            }
            controller.setCropRatio(cropRatio)
        }
    }

    fun getCropRatio() = cropPanel.getSelectCropRatio()

    /**
     * Rotates the fit-center rect by the current degree and takes the growth of its bounding box.
     * At 90° a 400x300 rect maps to 300x400, so hasRotateScale is max(0.75, 1.333) = 1.333. That
     * is divided by how much larger the bitmap rect's short side is than the fit rect's short
     * side; with equal rects the result is 1.333.
     */
    fun getScaled(): Float {
        val bitmapRectF = so.previewView().getBitmapRectF()
        val degrees = rotateOperation.degree
        val fitCenterRectF = so.previewView().getFitCenterRectF()
        val tempRectF = RectF()
        val matrix = Matrix()
        matrix.postRotate(degrees)
        matrix.mapRect(tempRectF, fitCenterRectF)
        val hasRotateScale = max(
            tempRectF.width() / fitCenterRectF.width(),
            tempRectF.height() / fitCenterRectF.height()
        )
        val originScale = min(bitmapRectF.width(), bitmapRectF.height()) / min(
            fitCenterRectF.width(),
            fitCenterRectF.height()
        )
        return hasRotateScale / originScale
    }

    fun setup() {
        binding.bottomBar.setOnCloseClickListener {
            so.onCloseClick()
        }

        binding.bottomBar.setOnSaveClickListener {
            // The flag is set before the save coroutine starts, so the tracker already has it when
            // saveEdits runs.
            so.tracker.saveClicked = true

            so.scope().launch {
                so.saveEdits(this@SecondaryActionPanel)
            }
        }

        binding.viewScrollRuler.adapter = DegreeRulerAdapter()

        // Each ruler value goes to the operation for the controller's current edit type; crop and
        // a missing controller ignore it.
        binding.viewScrollRuler.setValueChanged {
            val value = it.toFloat()
            val editType = so.cropController?.getEditType()
            when (editType) {
                EditType.ROTATE -> {
                    val rotate = rotateOperation
                    // Cancelling a running animation keeps it from overwriting the degree chosen
                    // on the ruler.
                    rotate.animator?.cancel()
                    val matrix = rotate.matrix
                    // Stores the inverse of the matrix as it was before the new degree is applied.
                    matrix.invert(rotate.invertMatrix)
                    rotate.applyRotate(value, matrix)
                    rotate.degree = value

                    (rotate.host as CropController).getBitmapRenderView()
                        .requestRender(RotateDrawAction(rotate), null)
                }
                EditType.PERSPECTIVE -> {
                    val perspective = perspectiveOperation
                    // The perspective panel's direction state decides which axis the ruler edits.
                    if (perspectivePanel.directionState.isHorizontal) {
                        perspective.horizontalDegree = value
                    } else {
                        perspective.verticalDegree = value
                    }
                    perspective.updateMatrix(false)
                    perspective.fitBounds(false)

                    (perspective.host as CropController).getBitmapRenderView()
                        .requestRender(PerspectiveDrawAction(perspective), null)
                }
                else -> {}
            }
        }

        // The intercept view is shown while the ruler reports an active operation.
        binding.viewScrollRuler.setOperationStateChangeListener {
            binding.vIntercept.isVisible = it
        }

        // A true state switches the auxiliary line view to type 17 and a false state to type 1. A
        // tracking event is sent per edit type only when the state turns true.
        binding.viewScrollRuler.setStateChangeListener {
            val editType = so.cropController?.getEditType()
            so.cropController?.getCropDraggingAuxiliaryLineView()?.setAuxiliaryLineType(
                if (it) 17 else 1
            )

            if (it) {
                when (editType) {
                    EditType.ROTATE -> so.tracker.track(b.z_2.c("", ""))
                    EditType.PERSPECTIVE -> so.tracker.track(b.z_2.c("", ""))
                    else -> {}
                }
            }
        }

        // Opens the crop tab first, then applies the ratio already selected in the crop panel.
        switchTab(EditType.CROP)
        setCropRatio(cropPanel.getSelectCropRatio())
    }

    fun switchTab(type: EditType) {
        rotateOperation.animator?.cancel()

        // The edit type is set before syncRuler() runs, because syncRuler() reads it back from the
        // controller.
        so.cropController?.setEditType(type)

        pendingJob?.cancel(null)
        if (type != EditType.CROP) {
            // Leaving crop mode runs at once, while entering it is launched in the state's
            // coroutine scope.
            so.leaveCropMode()
        } else {
            so.scope().launch {
                so.enterCropMode()
            }
        }

        binding.viewScrollRuler.isVisible = type != EditType.CROP

        if (type != EditType.CROP) {
            syncRuler()
        }

        // Clearing the container first matters because a view can have only one parent. The when
        // covers all three edit types.
        binding.flEditBarParent.removeAllViews()
        binding.flEditBarParent.addView(
            when (type) {
                EditType.CROP -> cropPanel
                EditType.ROTATE -> rotatePanel
                EditType.PERSPECTIVE -> perspectivePanel
            }
        )
    }

    /**
     * True when either perspective degree is nonzero.
     */
    fun hasPerspectiveChange(): Boolean {
        val op = perspectiveOperation
        return op.verticalDegree != 0f || op.horizontalDegree != 0f
    }

    /**
     * Zeroes both operations, moves the ruler back, and returns the crop panel to its fail cell.
     */
    fun reset() {
        val rotate = rotateOperation
        rotate.animator?.cancel()
        rotate.degree = 0f
        rotate.matrix.reset()

        val op = perspectiveOperation
        with(op) {
            horizontalDegree = 0f
            verticalDegree = 0f
            horizontalMatrix.reset()
            verticalMatrix.reset()
            concatMatrix.reset()
            drawMatrix.reset()
            maxOffset = 48
            minOffset = 5
            isAdjusted = false
        }
        // Runs after the degrees are zeroed, so the ruler shows 0 for the active type.
        syncRuler()

        with(cropPanel) {
            val cell = failCell
            recoverFromFailMode(cell)
            if (cropBinding.cropModeView.visibility == View.VISIBLE) {
                recoverFromCropMode(false)
            }
            // cells!! throws if the adapter has no cell list; indexOf gives -1 when the fail cell
            // is not in it.
            ScrollUtil.scrollToItem(ratioAdapter.cells!!.indexOf(cell), cropBinding.rv)
            // Rebinds every cell with payload 0.
            ratioAdapter.notifyItemRangeChanged(0, ratioAdapter.cells!!.size, 0)
        }
    }

    /**
     * Does nothing for crop, a missing controller or a ruler without an adapter.
     */
    fun syncRuler() {
        val editType = so.cropController?.getEditType()

        val rulerContainer = binding.viewScrollRuler

        when (editType) {
            EditType.ROTATE -> {
                val degree = rotateOperation.degree

                val rulerAdapter = rulerContainer.adapter
                if (rulerAdapter != null) {
                    // Move the ruler without reporting the change back
                    rulerContainer.isSilentUpdate = true
                    rulerContainer.scrollToPosition(rulerAdapter.positionOf(degree))
                    rulerContainer.isSilentUpdate = false
                }
            }
            EditType.PERSPECTIVE -> {
                val degree =
                    if (perspectivePanel.directionState.isHorizontal) perspectiveOperation.horizontalDegree else perspectiveOperation.verticalDegree

                val rulerAdapter = rulerContainer.adapter
                if (rulerAdapter != null) {
                    rulerContainer.isSilentUpdate = true
                    rulerContainer.scrollToPosition(rulerAdapter.positionOf(degree))
                    rulerContainer.isSilentUpdate = false
                }
            }
            else -> {}
        }
    }
}
