/*
 * An ad tag shown in banner loading placeholders. It swaps the parent's tinted rounded background
 * for an untinted drawable and uses a fixed image tint. Its height is forced to the dp_11
 * dimension.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ad

import Lc.e

import ai.photoeditor.retouch.enhance.photo.generator.R

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet

class AdTagLoadingBannerView : AdTagView {

    public constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        // The parent's tint is cleared first so the new drawable is drawn in its own colors.
        backgroundTintList = null
        setBackgroundResource(R.drawable.bg_loading_ad_tag_banner)
        imageTintList = ColorStateList.valueOf(Color.parseColor("".e("")))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        @SuppressLint("DrawAllocation")
        val heightMeasureSpec = MeasureSpec.makeMeasureSpec(
            resources.getDimension(R.dimen.dp_11)
                .toInt(), MeasureSpec.EXACTLY
        )

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
