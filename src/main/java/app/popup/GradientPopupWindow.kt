package app.popup

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/** A tip bubble with [text] on a gradient of [colors] at [positions]; a tap on it runs [onClick]. */
class GradientPopupWindow(
    context: Context,
    text: String,
    colors: IntArray,
    positions: FloatArray,
    onClick: () -> Unit,
) : PopupWindow(TextView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
    init {
        (contentView as TextView).apply {
            this.text = text
            background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
            setOnClickListener { onClick(); dismiss() }
        }
    }

    /** Shows the bubble [offset] pixels below [anchor]. */
    fun showBelow(anchor: View, offset: Int) = showAsDropDown(anchor, 0, offset)
}
