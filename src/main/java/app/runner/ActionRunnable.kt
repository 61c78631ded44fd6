/*
 * Runs one deferred UI step on a target object, picked by an integer kind. Each branch casts
 * target to the type that kind expects and calls into it. Kinds with no branch do nothing.
 * Branches that read view sizes or screen positions use values only valid once the views are laid
 * out.
 */
package app.runner

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.aiportrait.progress.ScanCoverView
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.persuade.FiftyPercentDiscountActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.persuade.FortyPercentDiscountAnimActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.panels.color.ColorInputBar
import ai.photoeditor.retouch.enhance.photo.generator.widget.ruler.RulerHorizontalScrollView

import android.widget.ImageView


import strings.StringDecoder


import textpanel.TextSecondaryActionPanel


/**
 * target must have the class matching kind, or run throws ClassCastException at the cast.
 */
class ActionRunnable(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as ScanCoverView).advanceScan()
            4 -> {
                val act = target as FiftyPercentDiscountActivity
                val ctBtn = act.viewBinding().topView
                val ttlBtn = act.viewBinding().bottomView
                // delta is the on-screen pixel gap from the bottom edge of topView down to the top
                // edge of bottomView, or 0 if measuring throws.
                val delta = try {
                    val a = IntArray(2)
                    ctBtn.getLocationOnScreen(a)
                    val ctBtnBottom = a[1] + ctBtn.height
                    val b = IntArray(2)
                    ttlBtn.getLocationOnScreen(b)
                    b[1] - ctBtnBottom
                } catch (e: Exception) {
                    0
                }
                val max16 = act.resources.getDimensionPixelSize(R.dimen.dp_16)
                // Below the 16dp threshold the banner height drops by the shortfall: with max16 =
                // 48 px and delta = 20, it shrinks by 28 px.
                if (delta < max16) {
                    val bgIv = act.viewBinding().bannerImage
                    val params = bgIv.layoutParams
                        ?: throw NullPointerException(StringDecoder.decode("", ""))
                    params.height = act.viewBinding().bannerImage.height - (max16 - delta)
                    bgIv.layoutParams = params
                    // CENTER_INSIDE scales the image to fit whole inside the now shorter banner.
                    act.viewBinding().bannerImage.scaleType = ImageView.ScaleType.CENTER_INSIDE
                }
            }
            5 -> {
                val act = target as FortyPercentDiscountAnimActivity
                // The shader is built from gradientView's current height, which is 0 before
                // layout.
                val shader = act.createGradient(act.viewBinding().gradientView.height)
                act.viewBinding().gradientView.setShader(shader)
            }
            6 -> {
                val holder = target as ColorInputBar
                val callback = holder.onColorAutoScrollListener
                if (callback != null) callback()
            }
            7 -> (target as TextSecondaryActionPanel).scrollTemplatesToSelected()
            9 -> {
                val holder = target as RulerHorizontalScrollView
                holder.isScrolling = false
                // The flag is cleared first, so a listener reading isScrolling already sees false.
                holder.onScrollStateChanged?.invoke(false)
            }
        }
    }
}
