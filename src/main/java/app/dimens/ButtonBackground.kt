package app.dimens

import android.graphics.drawable.GradientDrawable

/** A rounded button background with a stroke of [strokeColor]. */
class ButtonBackground(radius: Number, strokeWidth: Number, strokeColor: Int) : GradientDrawable() {
    init {
        cornerRadius = radius.toFloat()
        setStroke(strokeWidth.toInt(), strokeColor)
    }
}
