/*
 * Builds a white, centered tip TextView with the same layout as the play tip but a smaller size
 * and a different font and text, and starts it INVISIBLE so other code must reveal it.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ad.reward.util

import font.Fonts

import androidx.core.view.updatePadding

import ai.photoeditor.retouch.enhance.photo.generator.R

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity

import androidx.appcompat.widget.AppCompatTextView

class RewardAdRewardRetouchingTipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs, 0) {

    init {
        typeface = Fonts.selected
        setTextColor(context.getColor(R.color.white))
        gravity = Gravity.CENTER_HORIZONTAL
        // getDimension returns scaled pixels, hence COMPLEX_UNIT_PX rather than SP.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_12))
        setLineHeight(resources.getDimensionPixelSize(R.dimen.sp_20))
        updatePadding(
            left = resources.getDimensionPixelSize(R.dimen.dp_30),
            right = resources.getDimensionPixelSize(R.dimen.dp_30),
        )
        setText(2131886187)
        // INVISIBLE rather than GONE keeps the view's measured space, so showing it later does not
        // shift the surrounding layout.
        visibility = INVISIBLE
    }
}
