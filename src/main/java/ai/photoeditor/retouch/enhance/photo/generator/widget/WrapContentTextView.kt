/*
 * Narrows a multi-line text view to the width of its widest wrapped line, removing the empty space
 * left when text wraps at the width available to it.
 */
package ai.photoeditor.retouch.enhance.photo.generator.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.ceil
import kotlin.math.max

class WrapContentTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs, 0) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val layout = layout ?: return
        // Text on a single line, or not yet laid out, keeps the normal measurement.
        if (layout.lineCount <= 1) return

        val lineCount = layout.lineCount
        var maxLineWidth = 0f
        repeat(lineCount) { index ->
            maxLineWidth = max(maxLineWidth, layout.getLineWidth(index))
        }

        val wrapContentWidth = ceil(maxLineWidth.toDouble()).toInt() + compoundPaddingLeft + compoundPaddingRight
        if (wrapContentWidth < measuredWidth) {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(wrapContentWidth, MeasureSpec.EXACTLY),
                heightMeasureSpec
            )
        }
    }
}
