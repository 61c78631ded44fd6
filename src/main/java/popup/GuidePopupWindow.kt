package popup

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/** A one-line guide bubble under an anchor view; its text takes a gradient of [colors] at [positions]. */
class GuidePopupWindow(
    context: Context,
    text: String,
    colors: IntArray,
    positions: FloatArray,
    listener: View.OnClickListener,
) : PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
    init {
        contentView = TextView(context).apply {
            this.text = text
            setPadding(24, 12, 24, 12)
            setBackgroundColor(0xCC0E1015.toInt())
            paint.shader = LinearGradient(0f, 0f, paint.measureText(text), 0f, colors, positions, Shader.TileMode.CLAMP)
            setOnClickListener(listener)
        }
    }

    fun showAtAnchor(anchor: View, offset: Int) = showAsDropDown(anchor, 0, offset)
}
