/*
 * Shows a horizontal row of color circles with a fixed number of slots, backed by ColorItem
 * entries. setColors fills the row to maxColorCount slots and pads it with empty items. addColor
 * pushes a new color onto the front and drops the last slot, so the length stays the same.
 * Selection is kept in each item's disabled flag, which the ViewHolder draws as the circle's
 * selected state. selectColor updates those flags, rebinds every row and scrolls to the first
 * selected one, and taps are reported through onColorSelectListener only for items that hold a
 * color.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.panels.color

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import ai.photoeditor.retouch.enhance.photo.generator.R
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import decoration.LinearSpacingItemDecoration
import app.sticker.render.ColorCircleView
import app.ui.ScrollUtil
import colorpicker.ColorItem
import colorpicker.ColorInputDelegateInstaller
import app.adapter.BindingViewHolder
import app.adapter.ItemAdapter

class ColorInputBar : RecyclerView {

    /**
     * Number of slots setColors produces: colors beyond it are dropped and missing ones become
     * empty items.
     */
    private val maxColorCount = 7

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0)

    val colorAdapter = ItemAdapter(ColorInputDelegateInstaller(this))
    var onColorSelectListener: ((color: Int) -> Unit)? = null
    var onColorAutoScrollListener: (() -> Unit)? = null

    init {
        adapter = colorAdapter
        addItemDecoration(LinearSpacingItemDecoration(resources.getDimensionPixelSize(R.dimen.dp_10)))
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    }

    fun getColorList(): List<Int> {
        // Skips items that are not ColorItem or have no color, so empty padding slots never
        // appear; returns an empty list before any items are set.
        return colorAdapter.items?.filterIsInstance<ColorItem>()?.mapNotNull { it.color } ?: emptyList()
    }

    /**
     * 添加自定义颜色
     */
    @SuppressLint("NotifyDataSetChanged")
    fun addColor(color: Int) {
        // A color already in the row is ignored, so it never takes a second slot.
        if (colorAdapter.items?.any { (it as ColorItem).color == color } == true) return
        // Dropping the last slot before inserting at index 0 keeps the length fixed: with slots
        // A..G, adding H gives H,A..F.
        colorAdapter.items?.removeAt(colorAdapter.itemCount - 1)
        colorAdapter.items?.add(0, ColorItem().also {
            it.color = color
        })
        colorAdapter.notifyDataSetChanged()
    }

    fun setColors(colors: List<Int>) {
        colorAdapter.setItems(
            mutableListOf<ColorItem>().apply {
                addAll(colors.take(maxColorCount).map {
                    ColorItem().also { colorItem -> colorItem.color = it }
                })
                // Pads with color-less items up to maxColorCount; three input colors get four
                // padding items.
                repeat(maxColorCount - this.size) { add(ColorItem()) }
            }
        )
    }

    /**
     * 选中相应的颜色
     */
    fun selectColor(color: Int?) {
        colorAdapter.items?.forEach {
            val colorItem = it as ColorItem
            // Flags every item whose color equals the argument and clears the rest; bind draws the
            // flag as the selected state.
            colorItem.disabled = (colorItem.color == color)
        }
        // Passing EMPTY as a payload makes every row rebind as a partial change.
        colorAdapter.notifyItemRangeChanged(0, colorAdapter.itemCount, EMPTY)
        // 滑到新选中的位置
        val selectPosition = colorAdapter.items?.indexOfFirst { it is ColorItem && it.disabled } ?: return
        ScrollUtil.scrollToItem(selectPosition, this)
        // Posted so the callback runs on a later pass of the UI thread, after the scroll has been
        // requested.
        post { onColorAutoScrollListener?.invoke() }
    }

    inner class ViewHolder(group: ViewGroup) : BindingViewHolder<ColorItem>(createColorCircle(group)) {

        init {
            itemView.setOnClickListener {
                // bindingAdapterPosition can fall outside the list, for example while the row is
                // being removed; getOrNull turns that into an early return.
                val colorItem = colorAdapter.items?.getOrNull(bindingAdapterPosition) as? ColorItem
                    ?: return@setOnClickListener
                val color = colorItem.color ?: return@setOnClickListener
                onColorSelectListener?.invoke(color)
            }
        }

        override fun bind(position: Int, item: Any) {
            item as ColorItem
            val colorCircleView = itemView as ColorCircleView
            colorCircleView.color = item.color!!
            colorCircleView.isSelected = item.disabled
        }
    }

    companion object {
        private const val EMPTY = 0
    }
}

/**
 * Builds each row's view: a 32dp square circle with 4dp padding on every side.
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
