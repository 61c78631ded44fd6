/*
 * An ad tag for loading placeholders. It replaces the parent's background with an untinted corner
 * drawable and applies a fixed image tint. It adds a dp_6 margin on the trailing side for the
 * current locale and fixes the height to dp_11.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ad

import Lc.e

import views.setMargins

import ai.photoeditor.retouch.enhance.photo.generator.R

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View

open class AdTagLoadingView : AdTagView {

    public constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        backgroundTintList = null
        setBackgroundResource(R.drawable.bg_loading_ad_tag_corner)
        imageTintList = ColorStateList.valueOf(Color.parseColor("".e("")))
        // The side is chosen from the first locale's direction, not from the view's resolved
        // layout direction. RTL puts the margin on the left, and any other direction puts it on
        // the right.
        val margin = resources.getDimensionPixelSize(R.dimen.dp_6)
        if (TextUtils.getLayoutDirectionFromLocale(context.resources.configuration.locales[0]) == View.LAYOUT_DIRECTION_RTL) {
            setMargins(left = margin)
        } else {
            setMargins(right = margin)
        }
    }

    /**
     * Final, so subclasses cannot change the fixed height of dp_11. The height is truncated to an
     * Int and the width spec passes through unchanged.
     */
    final override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        @SuppressLint("DrawAllocation")
        val heightMeasureSpec = MeasureSpec.makeMeasureSpec(
            resources.getDimension(R.dimen.dp_11)
                .toInt(), MeasureSpec.EXACTLY
        )

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
