/*
 * A studio panel with one seek bar and a row of slider items. Picking an item moves the bar to
 * that slider's stored value, and dragging the bar writes the value into params and redraws the
 * preview. onSelected loads params from the current GPU command, rebuilds the rows and views, and
 * wires close and save; save runs apply and then returns to panel 0. selectedIndex outlives a
 * deselect, while items and adapter are rebuilt on every selection.
 */
package adjust

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.BottomPanelBottomBar
import ai.photoeditor.retouch.enhance.photo.generator.widget.seekbar.BidirectionSeekBar
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemAdapter
import app.editor.AdjustmentParams
import app.editor.GpuImageCmd
import app.editor.OperationTask
import app.editor.currentGpuImageCmd
import kotlinx.coroutines.launch
import melrevik.AdjustItem
import melrevik.AdjustItemHolder
import melrevik.Callback
import melrevik.EditorView
import melrevik.addCmd
import panel.MenuPanel

/**
 * Studio's Adjust tool: ten sliders (brightness ... grain, -100..100). The picture shows the values
 * live; save applies them as one GpuImageCmd through the edit history, which keeps the filter.
 */
class AdjustPanel : MenuPanel(), Callback {
    override val menuId = 3
    override val titleRes = R.string.menu_adjust
    override val iconRes = R.drawable.ic_studio_menu

    /** The slider values on screen. */
    var params = AdjustmentParams()
        private set
    private var selectedIndex = 0
    private val items = ArrayList<AdjustItem>()
    private lateinit var adapter: ItemAdapter

    override var editorView: EditorView? = null
        private set

    /** Sets the slider of [index] (an index of [SLIDERS]) to [value]. */
    fun setValue(index: Int, value: Int) {
        // The copy is changed and then swapped in, so a reference to the old params keeps its old
        // values. Index 0 sets brightness and index 9 sets grain.
        params = params.copy().also { SLIDERS[index].second.set(it, value) }
    }

    /**
     * An index outside 0..9 throws IndexOutOfBoundsException from the list lookup.
     */
    fun valueOf(index: Int): Int = SLIDERS[index].second.get(params)

    /** The step that applies the slider values on top of the current filter. */
    fun command(): GpuImageCmd = GpuImageCmd(params.copy(), GpuImageCmd(OperationTask.currentGpuImageCmd()).filter)

    /** Applies the slider values as a step of the history. */
    suspend fun apply() = addCmd(command(), this)

    override fun onSelected(args: Parcelable?, notify: Boolean, bundle: Bundle?) {
        super.onSelected(args, notify, bundle)
        // The sliders start from the adjustments of the current history step, so reopening the
        // panel shows the saved values, not zeros.
        params = GpuImageCmd(OperationTask.currentGpuImageCmd()).adjustments
        // setGPUImageVisible(false) calls endPreview with restore true; onDeselected uses this to
        // drop a preview that was never saved.
        editorView = object : EditorView {
            override fun setGPUImageVisible(visible: Boolean) {
                endPreview(restore = !visible)
            }
        }
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_adjust_panel, primaryActionPanel, false)
        val seekBar = view.findViewById<BidirectionSeekBar>(R.id.sb_adjust)
        // 0 is the neutral value. A slider's dot shows only when its value is not 0.
        seekBar.minProgress = -100
        seekBar.maxProgress = 100
        seekBar.listeners.add(object : BidirectionSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: BidirectionSeekBar, progress: Int) {
                // The order matters: the value is stored first, so the dot and the preview built
                // by showLive both read the new number.
                setValue(selectedIndex, progress)
                items[selectedIndex].dotVisible = progress != 0
                adapter.notifyItemChanged(selectedIndex, 0)
                showLive()
            }

            override fun onStartTrackingTouch(seekBar: BidirectionSeekBar) = Unit
            override fun onStopTrackingTouch(seekBar: BidirectionSeekBar) = Unit
        })
        // Cleared because the panel can be selected again; otherwise the rows would be added a
        // second time.
        items.clear()
        SLIDERS.forEachIndexed { i, (titleRes, _) ->
            items.add(AdjustItem(titleRes, activity.getString(titleRes), R.drawable.ic_studio_menu, true).apply {
                selected = i == selectedIndex
                dotVisible = valueOf(i) != 0
            })
        }
        // A row click finds its index with indexOf; select ignores the -1 returned for an item not
        // in the list.
        adapter = ItemAdapter { register(AdjustItem::class.java) { AdjustItemHolder(it) { item -> select(items.indexOf(item), seekBar) } } }
        adapter.setItems(items)
        view.findViewById<RecyclerView>(R.id.rv_adjust).apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            this.adapter = this@AdjustPanel.adapter
        }
        // Restores the bar to the slider that was selected last time, since selectedIndex is not
        // reset between selections.
        seekBar.progress = valueOf(selectedIndex)
        view.findViewById<BottomPanelBottomBar>(R.id.bottom_bar).apply {
            setTitle(R.string.menu_adjust)
            setOnCloseClickListener { activity.selectPanel(0) }
            setOnSaveClickListener {
                // apply suspends in the panel's scope. Only after it returns is loading cleared
                // and panel 0 selected, so the home panel opens on the new history step.
                setLoadingState(true)
                scope?.launch {
                    apply()
                    setLoadingState(false)
                    activity.selectPanel(0)
                }
            }
        }
        primaryActionPanel.addView(view)
    }

    /**
     * Swaps the selection flag between the old and new rows and moves the bar to the new slider's
     * value.
     */
    private fun select(index: Int, seekBar: BidirectionSeekBar) {
        if (index < 0) return
        items[selectedIndex].selected = false
        items[index].selected = true
        // Both rows are refreshed before selectedIndex changes, because the old index is still
        // needed to redraw the old row.
        adapter.notifyItemChanged(selectedIndex, 0)
        adapter.notifyItemChanged(index, 0)
        selectedIndex = index
        seekBar.progress = valueOf(index)
    }

    /** Shows the picture with the slider values (not yet a step of the history). */
    private fun showLive() = showPreview(command())

    override fun onDeselected() {
        // Values that were not saved are dropped: the picture of the history shows again.
        editorView?.setGPUImageVisible(false)
        // With editorView null, the next onSelected creates a new one for that session.
        editorView = null
    }

    /**
     * The list order sets the index used by setValue, valueOf and the rows. For example, index 3
     * is exposure.
     */
    companion object {
        /** The sliders: title and the AdjustmentParams value each one sets. */
        val SLIDERS = listOf(
            R.string.brightness to AdjustmentParams::brightness,
            R.string.contrast to AdjustmentParams::contrast,
            R.string.saturation to AdjustmentParams::saturation,
            R.string.exposure to AdjustmentParams::exposure,
            R.string.highlights to AdjustmentParams::highlights,
            R.string.shadows to AdjustmentParams::shadows,
            R.string.warmth to AdjustmentParams::warmth,
            R.string.sharpness to AdjustmentParams::sharpness,
            R.string.vignette to AdjustmentParams::vignette,
            R.string.grain to AdjustmentParams::grain,
        )
    }
}
