package filter

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.filter.FilterPrimaryActionPanel
import ai.photoeditor.retouch.enhance.photo.generator.widget.seekbar.BidirectionSeekBar
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import app.editor.FilterParams
import app.editor.GpuImageCmd
import app.editor.OperationTask
import app.editor.currentGpuImageCmd
import filtermodel.FilterController
import filtermodel.FilterItem
import kotlinx.coroutines.launch
import member.MemberBar
import panel.MenuPanel
import seekbar.SeekBarHost

/**
 * Studio's Filter tool: a strip of filters in groups and an intensity slider. The picture shows
 * the choice live; save applies it as one GpuImageCmd through the edit history, keeping the adjustments.
 */
class FilterPanel : MenuPanel(), FilterController, SeekBarHost {
    override val menuId = 4
    override val titleRes = R.string.menu_filter
    override val iconRes = R.drawable.ic_studio_menu

    override val filters = listOf(
        FilterItem(0, "mono", R.string.filter_mono),
        FilterItem(0, "sepia", R.string.filter_sepia),
        FilterItem(1, "cool", R.string.filter_cool),
        FilterItem(1, "vivid", R.string.filter_vivid),
    )
    override val memberBar: MemberBar? = null

    /** The chosen filter's key (null: none) and its intensity 0..100. */
    var selectedKey: String? = null
        private set
    var intensity = 0
        private set

    private var strip: FilterPrimaryActionPanel? = null
    private var seekBar: BidirectionSeekBar? = null

    override fun select(item: FilterItem?) {
        if (item?.key != selectedKey) intensity = if (item == null) 0 else DEFAULT_INTENSITY
        selectedKey = item?.key
        strip?.updateFilterState(intensity, selectedKey)
        showLive()
    }

    override fun filterProcessor() =
        GpuImageCmd(GpuImageCmd(OperationTask.currentGpuImageCmd()).adjustments, FilterParams(selectedKey, intensity))

    override fun apply(done: () -> Unit) {
        scope?.launch {
            OperationTask.applyCmd(filterProcessor(), false)
            done()
        }
    }

    override fun closePanel() = activity.selectPanel(0)

    override fun setSeekBarVisibility(visible: Boolean) {
        seekBar?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun setSeekBarProgress(progress: Int) {
        seekBar?.progress = progress
    }

    override fun onSelected(args: Parcelable?, notify: Boolean, bundle: Bundle?) {
        super.onSelected(args, notify, bundle)
        GpuImageCmd(OperationTask.currentGpuImageCmd()).filter.let {
            selectedKey = it.text?.takeIf { key -> filters.any { f -> f.key == key } }
            intensity = if (selectedKey == null) 0 else it.intensity
        }
        val bar = LayoutInflater.from(activity).inflate(R.layout.layout_filter_intensity, secondaryActionPanel, false) as BidirectionSeekBar
        bar.listeners.add(object : BidirectionSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: BidirectionSeekBar, progress: Int) {
                intensity = progress
                showLive()
            }

            override fun onStartTrackingTouch(seekBar: BidirectionSeekBar) = Unit
            override fun onStopTrackingTouch(seekBar: BidirectionSeekBar) = Unit
        })
        seekBar = bar
        secondaryActionPanel.addView(bar)
        strip = FilterPrimaryActionPanel(activity, this, this).also {
            primaryActionPanel.addView(it)
            it.updateFilterState(intensity, selectedKey)
        }
    }

    /** Shows the picture with the chosen filter (not yet a step of the history). */
    private fun showLive() = showPreview(filterProcessor())

    override fun onDeselected() {
        // A choice that was not saved is dropped: the picture of the history shows again.
        endPreview(restore = true)
        strip = null
        seekBar = null
    }

    companion object {
        const val DEFAULT_INTENSITY = 100

        /** Titles of the filter groups, by group id. */
        val GROUP_TITLES = listOf(R.string.filter_group_classic, R.string.filter_group_color)
    }
}
