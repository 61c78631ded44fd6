/*
 * Shows two StudioOption cells, horizontal and vertical perspective, side by side in a two-column
 * grid. Each option carries a click handler that calls back into updateSelection. That method
 * marks only the tapped option as selected, tells onSelectionChanged whether the vertical option
 * is now chosen, and rebinds both cells. The horizontal option starts selected.
 */
package app.studio.secondary

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import analytics.EventLogger
import android.annotation.SuppressLint
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemAdapter

@SuppressLint("ViewConstructor")
internal class OptionPickerView(
    context: StudioActivity,
    listener: EventLogger,
    onSelectionChanged: SelectionListener
) : RecyclerView(context, null) {
    private val onSelectionChanged: (Boolean) -> Unit = onSelectionChanged
    private val options: List<StudioOption>
    private val verticalOption: StudioOption
    private val adapter: ItemAdapter

    init {
        val firstOption = StudioOption(
                R.drawable.ic_perspective_horizontal,
                2131231349,
                2131951971,
                FirstOptionClickHandler(this, listener)
        )
        // The initial selection is set without calling onSelectionChanged, so the listener hears
        // nothing until the first tap.
        firstOption.selected = true
        verticalOption = StudioOption(
                R.drawable.ic_perspective_vertical,
                2131231351,
                2131951957,
                SecondOptionClickHandler(this, listener)
        )
        options = listOf(firstOption, verticalOption)
        adapter = ItemAdapter(ItemTypeRegistrar)
        adapter.setItems(options)
        layoutManager = GridLayoutManager(context, 2)
        setAdapter(adapter)
        val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.CENTER
        setLayoutParams(layoutParams)
    }

    /**
     * Options are compared with ==. Passing an item that is not in the list clears every selection
     * and still reports false.
     */
    fun updateSelection(crop: StudioOption) {
        val options: List<StudioOption> = options
        val size: Int = options.size
        for (i in 0..<size) {
            options.get(i).selected = options.get(i) == crop
        }
        val isVertical: Boolean = crop == verticalOption
        onSelectionChanged(isVertical)
        // The non-null payload requests a partial rebind of every row instead of a full rebind.
        adapter.notifyItemRangeChanged(0, options.size, 0)
    }

}
