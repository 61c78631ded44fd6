package text

import android.util.TypedValue
import android.widget.TextView
import androidx.core.widget.TextViewCompat

/** Lets a one-line label shrink to fit its width, down to [minPx]. */
object TextSizes {
    fun autoFit(view: TextView, minPx: Float) {
        view.maxLines = 1
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(view, minPx.toInt(), maxOf(minPx.toInt() + 1, view.textSize.toInt()), 1, TypedValue.COMPLEX_UNIT_PX)
    }
}
