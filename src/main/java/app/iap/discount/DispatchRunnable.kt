/*
 * Runs one deferred UI job chosen by an integer code, casting tar to the type that code needs.
 * Code 0 measures the forty-percent discount screen, fades and slides its parts in, and starts an
 * endless pulse that is cancelled on destroy. Code 1 paints a vertical gradient into a text view,
 * code 3 fires a color list's auto-scroll callback, and code 6 shows the soft keyboard for a view.
 */
package app.iap.discount

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.persuade.FortyPercentDiscountActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.persuade.FortyPercentDiscountAnimActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.panels.color.ColorListView
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import anim.DispatchUpdateListener
import ui.ViewAnimatorSet as SequenceBuilder

/**
 * A tar that does not match its code throws ClassCastException; codes with no branch, such as 2,
 * do nothing.
 */
class DispatchRunnable(val tar:Any,val type:Int):Runnable{
    override fun run() {
        when(type){
            0->{
                (tar as FortyPercentDiscountActivity).apply {
                    // lineCount only means something after layout; a subtitle that wraps onto two
                    // or more lines is shrunk to 12sp.
                    if (binding.tvSubtitle.lineCount > 1) {
                        binding.tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    }
                    val animPanel: View = binding.ivTopImage
                    val sideTextView: View = binding.tvSubtitle
                    // Vertical gap in pixels from the bottom of ivTopImage to the top of
                    // tvSubtitle, in screen coordinates; it is negative when they overlap.
                    var offset = 0
                    try {
                        val panelLocation = IntArray(2)
                        animPanel.getLocationOnScreen(panelLocation)
                        val panelBottom = panelLocation[1] + animPanel.height
                        val textLocation = IntArray(2)
                        sideTextView.getLocationOnScreen(textLocation)
                        offset = textLocation[1] - panelBottom
                    } catch (e: Exception) {
                        // the gap stays zero when the views cannot be measured
                    }
                    val extraPadding = resources.getDimensionPixelSize(R.dimen.dp_20)
                    // Upward shift that tops the gap up to the dp_20 padding: with 60 px of
                    // padding and a 20 px gap it is -40, and with a gap of 60 px or more it is 0.
                    val adultContentAdj = if (offset < extraPadding) -(extraPadding - offset.toFloat()) else 0f
                    SequenceBuilder().apply {
                        fade(binding.layoutContent, 0f, 1f, 0L, 450L, null)
                        fade(binding.layoutTitle, 0f, 1f, 280L, 340L, null)
                        fade(binding.ivLogo, 0f, 1f, 280L, 340L, null)
                        slide(binding.layoutOffer, binding.layoutOffer.translationY, adultContentAdj, 150L, 420L)
                        fade(binding.layoutOffer, 0f, 1f, 500L, 120L, null)
                        fade(binding.tvSubtitle, 0f, 1f, 380L, 240L, null)
                        slide(binding.layoutPlans, binding.layoutPlans.translationY, adultContentAdj, 350L, 480L)
                        slide(binding.layoutFooter, binding.layoutPlans.translationY, adultContentAdj, 350L, 480L)
                        fade(binding.layoutPlans, 0f, 1f, 550L, 220L, null)
                        fade(binding.layoutFooter, 0f, 1f, 550L, 220L, null)
                        fade(binding.ivTopImage, 0f, 1f, 1050L, 330L, null)
                    }.build().start()
                    // The top image and overlay follow the shift only when the two views neither
                    // touch nor overlap.
                    if (offset > 0) {
                        binding.ivTopImage.translationY = adultContentAdj
                        binding.topOverlay.translationY = adultContentAdj
                    }
                    // Pulses from 0 to 1 and back over 2880 ms, repeating forever after a 400 ms
                    // delay; DispatchUpdateListener with code 1 receives the values.
                    val animator = ValueAnimator.ofFloat(0f, 1f, 0f)
                    animator.startDelay = 400
                    animator.duration = 2880
                    animator.repeatCount = ValueAnimator.INFINITE
                    animator.interpolator = LinearInterpolator()
                    animator.addUpdateListener(DispatchUpdateListener(this, 1))
                    animator.start()
                    // Cancelling on destroy stops the endless animator from driving the views of a
                    // dead activity.
                    lifecycle.addObserver(LifecycleEventObserver { _, event ->
                        if (event == Lifecycle.Event.ON_DESTROY) animator.cancel()
                    })
                }
            }
            1->{
                (tar as FortyPercentDiscountAnimActivity).apply {
                    // Reads the laid-out height, so the gradient spans the text only once the view
                    // has been measured.
                    var end = binding.tvGradient.height.toFloat()
                    // From top to bottom, solid white down to 15.12 percent of the height,
                    // blending into color_fffdda by 78.3 percent, which CLAMP holds to the bottom.
                    val linearGradient = LinearGradient(0f, 0f, 0f, end, intArrayOf(
                        resources.getColor(R.color.white, null),
                        resources.getColor(R.color.color_fffdda, null),
                    ), floatArrayOf(0.1512f, 0.78300005f), Shader.TileMode.CLAMP)
                    binding.tvGradient.setShader(linearGradient)
                }
            }
            3 ->{
                (tar as ColorListView).apply {
                    onColorAutoScrollListener?.invoke()
                }
            }
            6 ->{
                (tar as View).apply {
                    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(this, 0)
                }
            }
        }
    }
}
