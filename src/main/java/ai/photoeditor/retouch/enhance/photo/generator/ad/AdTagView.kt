/*
 * A small image view that displays an ad label. It draws a rounded background tinted with a fixed
 * color and a white-tinted text image. The image is chosen from the country code and region.
 * Padding is dp_4 horizontally and dp_3 vertically, and the measured height is forced to dp_12
 * regardless of the parent's spec.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ad

import core.AppContext

import Lc.e

import media.RegionHelper

import views.applyPadding

import ai.photoeditor.retouch.enhance.photo.generator.R

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import locale.CountryCode

import region.Region

open class AdTagView : AppCompatImageView {

    /**
     * Delegates with a defStyleAttr of 0. The three-argument constructor also passes 0 to the
     * superclass, whatever value it receives.
     */
    public constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    public constructor(
        context: Context, attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, 0) {
        backgroundTintList = ColorStateList.valueOf(Color.parseColor("".e("")))
        setBackgroundResource(R.drawable.shape_bg_r3)
        imageTintList = ColorStateList.valueOf(Color.WHITE)
        // A null country code never matches, so it falls through to the default label drawable.
        val countryCode = CountryCode.get()?.uppercase()
        setImageResource(
            if (countryCode == "".e("") && RegionHelper.region(AppContext.app) == Region.RU) {
                R.drawable.ic_ad_tag_text_ru
            } else {
                R.drawable.ic_ad_tag_text
            }
        )
        val horizontal = resources.getDimensionPixelSize(R.dimen.dp_4)
        val vertical = resources.getDimensionPixelSize(R.dimen.dp_3)
        applyPadding(horizontal, vertical, horizontal, vertical)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        @SuppressLint("DrawAllocation")
        val heightMeasureSpec = MeasureSpec.makeMeasureSpec(
            resources.getDimension(R.dimen.dp_12)
                .toInt(), MeasureSpec.EXACTLY
        )

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
