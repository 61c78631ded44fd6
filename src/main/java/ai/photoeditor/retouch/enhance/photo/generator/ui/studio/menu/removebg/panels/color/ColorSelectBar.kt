/*
 * Builds a color strip made of a ColorListView plus icons for no color, a suck-color action and
 * opening a color picker, and reports each of these through colorSelectBarListener. setColors
 * records the preset colors once. selectColor and insertColor then reflag or rebuild the list so
 * that at most one custom color sits at index 0 in front of the presets, which is where
 * getCustomColor looks for it. The start and end shadow views appear only when the list can scroll
 * further in that direction. They are recomputed on every scroll and after each automatic scroll
 * to the selection.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.panels.color

import colorpicker.ColorSelectBarListener
import colorpicker.ColorValue
import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import strings.StringDecoder
import ad.select.dialog.ViewFinder as ViewLookup
import app.ui.binding.SelectBarBinding

class ColorSelectBar : ConstraintLayout {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0) {
        LayoutInflater.from(context).inflate(R.layout.layout_color_selector, this)
        // Each required child is looked up after inflation, and a missing one throws with its
        // resource name, so a layout without any of these ids fails during construction.
        val colorListView = ViewLookup.findChildViewById(R.id.color_list, this) as ColorListView?
            ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.color_list))
        val suckColorLayout = ViewLookup.findChildViewById(R.id.fl_suck_color, this) as FrameLayout?
            ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.fl_suck_color))
        val noneColorIcon = ViewLookup.findChildViewById(R.id.iv_none, this) as AppCompatImageView?
            ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.iv_none))
        val selectColorIcon = ViewLookup.findChildViewById(R.id.iv_select_color, this) as AppCompatImageView?
            ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.iv_select_color))
        // Only checked for presence; the view itself is not kept.
        ViewLookup.findChildViewById(R.id.iv_suck_color, this) as AppCompatImageView?
            ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.iv_suck_color))
        val selectBackground = ViewLookup.findChildViewById<View>(R.id.v_select_bg, this)
            ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.v_select_bg))
        val shadowBarEnd = ViewLookup.findChildViewById<View>(R.id.v_shadow_bar_end, this)
            ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.v_shadow_bar_end))
        val shadowBarStart = ViewLookup.findChildViewById<View>(R.id.v_shadow_bar_start, this)
            ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.v_shadow_bar_start))
        binding = SelectBarBinding(
            this,
            colorListView,
            suckColorLayout,
            noneColorIcon,
            selectColorIcon,
            selectBackground,
            shadowBarEnd,
            shadowBarStart
        )
        // 预设的默认颜色
        presetColors = emptyList()
        // List taps are forwarded as they are; flags change only through selectColor, insertColor
        // or clearSelection.
        colorListView.onColorChangeListener = { color ->
            colorSelectBarListener?.onColorSelected(color)
        }
        colorListView.onColorAutoScrollListener = {
            updateScrollIndicators(this)
        }
        noneColorIcon.setOnClickListener {
            clearSelection()
            // Clears locally before notifying, so the listener sees the bar already without a
            // selection.
            colorSelectBarListener?.onColorSelected(null)
        }
        suckColorLayout.setOnClickListener {
            colorSelectBarListener?.onSuckColor()
        }
        selectColorIcon.setOnClickListener {
            colorSelectBarListener?.onOpenColorPicker()
        }
        // Keeps the edge shadows in step with user scrolling.
        colorListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateScrollIndicators(this@ColorSelectBar)
            }
        })
    }

    // UI 绑定的 ViewBinding 对象
    private val binding: SelectBarBinding

    // 颜色选择栏监听事件
    var colorSelectBarListener: ColorSelectBarListener? = null

    // 预设的默认颜色
    var presetColors: List<Int>

    /**
     * 获取自定义颜色
     */
    fun getCustomColor(): Int? {
        val colorCount = binding.colorList.colorList?.size ?: 0
        // A list longer than the presets means insertColor placed a custom color at index 0: with
        // 5 presets and 6 items this returns item 0's color, otherwise null.
        return if (colorCount > presetColors.size) binding.colorList.colorList?.getOrNull(0)?.color else null
    }

    /**
     * 清空选中项
     */
    fun clearSelection() {
        // 取消所有选中状态
        binding.colorList.colorAdapter.items?.forEach {
            (it as ColorValue).disabled = false
        }
        // 刷新
        binding.colorList.refreshColors()
        // 清除选色按钮的背景着色
        binding.selectIcon.backgroundTintList = null
    }

    fun setColors(colors: List<Int>) {
        // 非初始化仅记录一次预设颜色
        if (presetColors.isNotEmpty()) return
        presetColors = colors
        binding.colorList.setList(colors.map { color -> ColorValue(color) })
    }

    /**
     * Returns true only when the color was missing from the list and had to be inserted; every
     * other path returns false.
     */
    fun selectColor(color: Int?): Boolean {
        // 已选中相同颜色时不处理
        if (binding.colorList.getColorSelect() == color) return false
        // 选中颜色为 null 时，清除选中状态
        if (color == null) {
            clearSelection()
            return false
        }
        val colorList = binding.colorList.colorList
        // 判断当前的列表是否包含该颜色，包含则选中即可
        if (colorList != null && colorList.any { it.color == color }) {
            // 颜色列表中包含相应的颜色，则选中即可
            colorList.forEach { it.disabled = (it.color == color) }
            // Flags are set on the existing objects, so a rebind is enough and no new list is
            // built.
            binding.colorList.refreshColors()
        } else if (color != EMPTY) {
            // 列表中没有该颜色时，插入一个选中状态的颜色
            insertColor(true, color)
            return true
        }
        // Reached after reflagging a color already in the list, or when the color is absent and
        // equals EMPTY, in which case nothing changes.
        return false
    }

    fun insertColor(select: Boolean, color: Int?) {
        // A color equal to EMPTY is never inserted; null is allowed and resets the list to the
        // presets only.
        if (color != null && color == EMPTY) return
        // 以预设颜色重建列表
        val newColors = presetColors.map { ColorValue(it) }.toMutableList()
        // 在首位插入自定义颜色
        if (color != null) newColors.add(0, ColorValue(color).also { it.disabled = select })
        // Starting from fresh preset objects drops any earlier custom color and the flags of the
        // old preset items, so at most one custom entry remains.
        binding.colorList.setList(newColors)
    }

    fun setDividerVisible(visible: Boolean) {
        // Shows or hides the suck-color container.
        binding.suckLayout.isVisible = visible
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Passes the enabled state on to the color list.
        binding.colorList.isEnabled = enabled
    }

    companion object {
        private const val EMPTY = 0

        /**
         * Compares the list's scroll metrics with the dp_5 threshold. The start shadow hides when
         * the offset is within the threshold, and the end shadow hides when range minus offset
         * minus extent is within it. With range 1000, extent 400 and offset 590 the remainder is
         * 10px, so the end shadow hides when the threshold is at least 10px.
         */
        internal fun updateScrollIndicators(bar: ColorSelectBar) {
            val binding = bar.binding
            val bindingStartShadow = binding.startShadow
            val bindingEndShadow = binding.endShadow
            val bindingColorList: RecyclerView = binding.colorList
            // 设置阴影出现和消失的临界值
            val maxDistance = bar.resources.getDimension(R.dimen.dp_5)
            // 修改首尾的阴影显示状态
            bindingStartShadow.isInvisible = bindingColorList.computeHorizontalScrollOffset() <= maxDistance
            bindingEndShadow.isInvisible = (bindingColorList.computeHorizontalScrollRange() -
                    bindingColorList.computeHorizontalScrollOffset() -
                    bindingColorList.computeHorizontalScrollExtent()) <= maxDistance
        }
    }
}
