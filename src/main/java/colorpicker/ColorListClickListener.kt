/*
 * Reports a tapped color-list entry's color to the list's change callback.
 */
package colorpicker

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.panels.color.ColorListView
import android.view.View

class ColorListClickListener(
    private val view: ColorListView,
    private val vh: ColorListView.ViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Taps are ignored while the list view is disabled or the entry itself is disabled. The
        // holder's item must be a ColorValue or the cast throws.
        if (view.isEnabled) {
            val tag = vh.item as ColorValue
            if (!tag.disabled) {
                view.onColorChangeListener?.invoke(tag.color)
            }
        }
    }
}
