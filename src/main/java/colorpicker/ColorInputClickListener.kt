/*
 * Forwards a tap on a color input row to the input bar's color-select callback, passing the row's
 * color.
 */
package colorpicker

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.panels.color.ColorInputBar
import android.view.View

class ColorInputClickListener(
    private val holder: ColorInputBar.ViewHolder,
    private val inputBar: ColorInputBar
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The holder's item must be a ColorItem or this cast throws; nothing is sent when the
        // color is null or the item is disabled.
        val inputItem = holder.item as ColorItem
        val color = inputItem.color
        if (color != null && !inputItem.disabled) {
            inputBar.onColorSelectListener?.invoke(color)
        }
    }
}
