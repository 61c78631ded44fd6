/*
 * Builds the crop tool each time it is selected. A CropController lays its guide view over the
 * preview, and a ruler drives rotation. A horizontal list of RATIOS entries picks the frame ratio.
 * The bottom bar's save turns the controller's cut into a command, applies it through
 * OperationTask, then returns to panel 0. The tool's state lives in controller and selectedRatio,
 * which onDeselected resets. The RulerHost methods map ruler positions 0..90 to -45..45 degrees.
 */
package crop

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.BottomPanelBottomBar
import ai.photoeditor.retouch.enhance.photo.generator.widget.ruler.RulerContainer
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.editor.OperationTask
import crop.view.AuxiliaryLineView
import crop.view.CropController
import crop.view.ResetCropAction
import kotlinx.coroutines.launch
import panel.MenuPanel
import recycler.LazyRecyclerAdapter
import ruler.RulerHost

/**
 * Studio's Crop tool: a frame over the picture with fixed ratios and a rotation ruler (-45..45
 * degrees). Save applies the cut as an EditCmd through the edit history.
 */
class CropPanel : MenuPanel(), RulerHost {
    override val menuId = 2
    override val titleRes = R.string.menu_crop
    override val iconRes = R.drawable.ic_studio_menu
    override val showCompare = false

    var controller: CropController? = null
        private set
    /**
     * Index into RATIOS of the highlighted entry; 0 is the free ratio.
     */
    private var selectedRatio = 0

    override fun onSelected(args: Parcelable?, notify: Boolean, bundle: Bundle?) {
        super.onSelected(args, notify, bundle)
        // Paired with fitToScope(true) in onDeselected.
        previewView.fitToScope(false)
        val crop = CropController(activity, previewView)
        controller = crop
        editPanelTop.visibility = ViewGroup.VISIBLE
        // The guide view fills editPanelTop, since -1 is MATCH_PARENT.
        editPanelTop.addView(crop.auxiliaryLineView, ViewGroup.LayoutParams(-1, -1))
        // The reset runs later from the preview's message queue, and only if this controller is
        // still the current one. A deselect or a fresh selection before then skips it.
        previewView.post { if (controller === crop) ResetCropAction(crop)() }

        val view = LayoutInflater.from(activity).inflate(R.layout.layout_crop_panel, primaryActionPanel, false)
        view.findViewById<RulerContainer>(R.id.view_scroll_ruler).apply {
            host = this@CropPanel
            // The controller gets the ruler's value as is, after angleToValue has moved it into
            // -45..45.
            onValueChanged = { controller?.rotate(it) }
            // The ruler starts at value 0, set from a posted task rather than at once.
            post { setValue(0f) }
        }
        val ratios = LazyRecyclerAdapter {
            object : LazyRecyclerAdapter.Delegate<Int> {
                override fun create(parent: ViewGroup): RecyclerView.ViewHolder = object : RecyclerView.ViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_filter_tag, parent, false)
                ) {}

                override fun bind(holder: RecyclerView.ViewHolder, item: Int) {
                    (holder.itemView as TextView).setText(RATIOS[item].first)
                    // Selection is worked out again on every bind, so rebinding moves the
                    // highlight.
                    holder.itemView.isSelected = item == selectedRatio
                    holder.itemView.setOnClickListener {
                        selectedRatio = item
                        // Free gives a null ratio. Rebinding every row then leaves only the
                        // clicked one selected.
                        controller?.updateCrop(true, ratioOf(item))
                        (holder.bindingAdapter as? RecyclerView.Adapter<*>)?.notifyDataSetChanged()
                    }
                }
            }
        }
        // The items are indices into RATIOS, so bind looks up each title by index.
        ratios.setItems(RATIOS.indices.toList())
        view.findViewById<RecyclerView>(R.id.rv_ratio).apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            adapter = ratios
        }
        view.findViewById<BottomPanelBottomBar>(R.id.bottom_bar).apply {
            setTitle(R.string.menu_crop)
            setOnCloseClickListener { activity.selectPanel(0) }
            setOnSaveClickListener {
                // With no controller or no command, save does nothing and no loading state shows.
                val cut = controller?.cropCommand() ?: return@setOnSaveClickListener
                setLoadingState(true)
                scope?.launch {
                    // The panel switches back only after the command has been applied.
                    OperationTask.applyCmd(cut, false)
                    activity.selectPanel(0)
                }
            }
        }
        primaryActionPanel.addView(view)
    }

    /** The ratio of entry [index]: -1 in [RATIOS] stands for the picture's own ratio. */
    fun ratioOf(index: Int): Float? {
        // Free returns null here, and fixed ratios return as stored. For "original", a 1200x800
        // picture gives 1.5, and an empty bitmap rect gives null.
        val ratio = RATIOS[index].second ?: return null
        if (ratio != -1f) return ratio
        val bitmap = previewView.getBitmapRectF()
        return if (bitmap.isEmpty) null else bitmap.width() / bitmap.height()
    }

    override fun onDeselected() {
        controller = null
        // The next opening highlights the free ratio again.
        selectedRatio = 0
        previewView.fitToScope(true)
    }

    // The rotation ruler: angles 0..90 stand for -45..45 degrees.
    override fun notifyScaleChanged() {
        // A scale change on the ruler switches the guide lines to the grid.
        controller?.auxiliaryLineView?.auxiliaryLineType = AuxiliaryLineView.LINE_GRID
    }

    /**
     * For example, angle 30 gives value -15, and valueToAngle turns -15 back into 30.
     */
    override fun angleToValue(angle: Float) = angle - 45f

    override fun valueToAngle(value: Float) = value + 45f

    /**
     * Tick 60 is labelled "15°" and tick 0 is labelled "-45°".
     */
    override fun formatTick(tick: Int) = "${tick - 45}°"

    /**
     * Every 15 degrees is a tick. Tick 0 counts because -45 % 15 is 0; tick 50 gives 5 and does
     * not.
     */
    override fun isTickPosition(tick: Int) = (tick - 45) % 15 == 0

    override fun getCount() = Unit

    companion object {
        /** The ratio entries: title and width / height (null: free, -1: the picture's own). */
        val RATIOS = listOf(
            R.string.crop_free to null,
            R.string.crop_original to -1f,
            R.string.crop_1_1 to 1f,
            R.string.crop_3_4 to 3f / 4f,
            R.string.crop_4_3 to 4f / 3f,
            R.string.crop_9_16 to 9f / 16f,
            R.string.crop_16_9 to 16f / 9f,
        )
    }
}
