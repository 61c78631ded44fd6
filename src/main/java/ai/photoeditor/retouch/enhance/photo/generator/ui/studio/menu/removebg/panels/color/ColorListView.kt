/*
 * Horizontal list of ColorValue circles whose contents are replaced as a whole through setList;
 * ColorSelectBar in this package holds it as its color list. As in ColorInputBar, an item's
 * disabled flag marks it as selected and is drawn as the circle's selected state. setList and
 * refreshColors both end by scrolling to the first selected item and then posting
 * onColorAutoScrollListener, which the bar uses to redraw its edge shadows. A tap forwards the
 * tapped item's color to onColorChangeListener without changing any flags here.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.panels.color

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import ai.photoeditor.retouch.enhance.photo.generator.R
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import decoration.LinearSpacingItemDecoration
import app.sticker.render.ColorCircleView
import app.ui.ScrollUtil
import colorpicker.ColorValue
import colorpicker.ColorListDelegateInstaller
import app.adapter.BindingViewHolder
import app.adapter.ItemAdapter

class ColorListView : RecyclerView {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0)

    val colorAdapter = ItemAdapter(ColorListDelegateInstaller(this))

    var onColorChangeListener: ((color: Int?) -> Unit)? = null
    val colorList get() = colorAdapter.items as? List<ColorValue>

    var onColorAutoScrollListener: (() -> Unit)? = null

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = colorAdapter
        addItemDecoration(LinearSpacingItemDecoration(resources.getDimensionPixelSize(R.dimen.dp_10)))
    }

    fun getColorSelect(): Int? {
        // Returns the color of the first flagged item, or null when nothing is flagged or no items
        // are set.
        return colorAdapter.items?.firstOrNull { it is ColorValue && it.disabled }?.let { it as ColorValue }?.color
    }

    private fun scrollToSelectedColor() {
        // Returns early only when no item list exists.
        val selectPosition = colorAdapter.items?.indexOfFirst { it is ColorValue && it.disabled } ?: return
        ScrollUtil.scrollToItem(selectPosition, this)
        post { onColorAutoScrollListener?.invoke() }
    }

    fun refreshColors() {
        // Call after changing flags on the existing items: the EMPTY payload rebinds rows as a
        // partial change, and the view then scrolls to the selection.
        colorAdapter.notifyItemRangeChanged(0, colorAdapter.itemCount, EMPTY)
        scrollToSelectedColor()
    }

    fun setList(list: List<ColorValue>) {
        colorAdapter.setItems(list)
        scrollToSelectedColor()
    }

    inner class ViewHolder(group: ViewGroup) : BindingViewHolder<ColorValue>(createColorCircle(group)) {

        init {
            itemView.setOnClickListener {
                // An out-of-range bindingAdapterPosition, for example during removal, yields null
                // and the tap is ignored.
                val colorItem = colorAdapter.items?.getOrNull(bindingAdapterPosition) as? ColorValue
                    ?: return@setOnClickListener
                onColorChangeListener?.invoke(colorItem.color)
            }
        }

        override fun bind(position: Int, item: Any) {
            item as ColorValue
            val colorCircleView = itemView as ColorCircleView
            colorCircleView.color = item.color
            colorCircleView.isSelected = item.disabled
        }
    }

    companion object {
        private const val EMPTY = 0
    }
}

/**
 * Same 32dp circle with 4dp padding as in ColorInputBar; each file keeps its own private copy.
 */
private fun createColorCircle(group: ViewGroup): ColorCircleView {
    val colorCircleView = ColorCircleView(group.context)
    val width = group.resources.getDimensionPixelSize(R.dimen.dp_32)
    val height = group.resources.getDimensionPixelSize(R.dimen.dp_32)
    colorCircleView.layoutParams = ViewGroup.LayoutParams(width, height)
    val padding = colorCircleView.resources.getDimensionPixelSize(R.dimen.dp_4)
    colorCircleView.setPadding(padding, padding, padding, padding)
    return colorCircleView
}
