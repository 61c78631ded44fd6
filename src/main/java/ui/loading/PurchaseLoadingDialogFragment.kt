/*
 * Shows a full-screen, non-cancelable dialog with no dim, running a timed entry animation. A top
 * Lottie icon and a description appear, the description and Lottie icon then fade out, and a
 * static icon and a second text take their place. createViewBinding builds the typed binding that
 * initView later casts back and animates. Three seconds after initView runs, onLoaded is invoked.
 * The dialog dismisses itself whenever the purchase state holder emits true. A fragment recreated
 * from saved state dismisses itself at once instead of replaying the sequence.
 */
package ui.loading

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import base.BaseDialogFragment
import strings.StringDecoder
import com.airbnb.lottie.LottieAnimationView
import androidx.viewbinding.ViewBinding as BaseBinding
import app.ui.binding.FragmentPurchaseLoadingDialogBinding
import ktx.collectIn
import iap.IapStateHolder as PurchaseState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import util.AnimatorSetHelper
import ui.applySystemBarStyle
import ad.select.dialog.ViewFinder
import kotlin.math.roundToLong

class PurchaseLoadingDialogFragment : BaseDialogFragment<BaseBinding>() {
    /**
     * Read only when the 3000 ms timer fires, so assigning it after the dialog is shown still
     * works if done within those three seconds. It is not saved with instance state.
     */
    var onLoaded: (() -> Unit)? = null

    override fun getTheme(): Int {
        return R.style.FullScreenDialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored instance would have lost onLoaded, so it closes itself; the state-loss
        // variant avoids throwing if state has already been saved.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Stretches the window to fill the screen, and a dim of 0 leaves whatever is behind it
        // undimmed.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setDimAmount(0f)
        dialog?.window?.applySystemBarStyle(false)
        // Back presses and outside touches cannot close it, so only the purchase state or the
        // caller's code can.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    // Converts a frame count at 30 fps to milliseconds.
    fun Int.framesToMillis(): Long {
        // For example, 15 frames give 15000 / 30 = 500 ms, 10 frames give 333.3, rounded to 333,
        // and 5 frames give 166.7, rounded to 167.
        return ((this * 1000.0f) / 30.0f).roundToLong()
    }

    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?): BaseBinding {
        val view = inflater.inflate(R.layout.fragment_purchase_loading_dialog, parent, false)
        // As each lookup succeeds, id advances to the next view, so the thrown message names the
        // first view that is absent.
        var id = R.id.iv_top_icon
        val ivTopIcon = ViewFinder.findChildViewById(R.id.iv_top_icon, view) as AppCompatImageView?
        if (ivTopIcon != null) {
            id = R.id.lav_top_icon
            val lavTopIcon = ViewFinder.findChildViewById(R.id.lav_top_icon, view) as LottieAnimationView?
            if (lavTopIcon != null) {
                id = R.id.tv_desc
                val tvDesc = ViewFinder.findChildViewById(R.id.tv_desc, view) as AppCompatTextView?
                if (tvDesc != null) {
                    id = R.id.tv_no_payment_now
                    val tvNoPaymentNow = ViewFinder.findChildViewById(R.id.tv_no_payment_now, view) as AppCompatTextView?
                    if (tvNoPaymentNow != null) {
                        return FragmentPurchaseLoadingDialogBinding(
                            view as ConstraintLayout,
                            ivTopIcon,
                            lavTopIcon,
                            tvDesc,
                            tvNoPaymentNow,
                        )
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException(StringDecoder.decode("", "") + resourceName)
    }

    override fun initView() {
        (binding as FragmentPurchaseLoadingDialogBinding?)?.run {
            // Formats the description string resource with a single argument before showing it.
            val content = getString(2131952308, StringDecoder.decode("", ""))
            tvDesc.text = content
            // Times are in 30 fps frames as start delay then duration. During frames 0–15 the
            // Lottie icon scales 1.25 to 1 and fades in by frame 10, while the description pops 0
            // to 1.1 by frame 10 and settles to 1 by frame 15. The description fades out over
            // frames 45–55. The Lottie icon shrinks to 0.6 and fades over frames 50–55. From frame
            // 55 the static icon starts at that same 0.6 and scales to 1.15, then 0.95, then 1 by
            // frame 80 (about 2667 ms), ending before the 3000 ms callback.
            AnimatorSetHelper().apply {
                scale(lavTopIcon, 1.25f, 1f, 0L, 15.framesToMillis(), AccelerateDecelerateInterpolator())
                alpha(lavTopIcon, 0f, 1f, 0L, 10.framesToMillis(), AccelerateDecelerateInterpolator())
                scale(tvDesc, 0f, 1.1f, 0L, 10.framesToMillis(), AccelerateDecelerateInterpolator())
                scale(tvDesc, 1.1f, 1f, 10.framesToMillis(), 5.framesToMillis(), AccelerateDecelerateInterpolator())
                alpha(tvDesc, 1f, 0f, 45.framesToMillis(), 10.framesToMillis(), AccelerateDecelerateInterpolator())
                scale(lavTopIcon, 1f, 0.6f, 50.framesToMillis(), 5.framesToMillis(), AccelerateDecelerateInterpolator())
                alpha(lavTopIcon, 1f, 0f, 50.framesToMillis(), 5.framesToMillis(), AccelerateDecelerateInterpolator())
                scale(ivTopIcon, 0.6f, 1.15f, 55.framesToMillis(), 5.framesToMillis(), null)
                scale(ivTopIcon, 1.15f, 0.95f, 60.framesToMillis(), 10.framesToMillis(), null)
                scale(ivTopIcon, 0.95f, 1f, 70.framesToMillis(), 10.framesToMillis(), null)
                alpha(ivTopIcon, 0f, 1f, 55.framesToMillis(), 5.framesToMillis(), AccelerateDecelerateInterpolator())
                alpha(tvNoPaymentNow, 0f, 1f, 55.framesToMillis(), 10.framesToMillis(), AccelerateDecelerateInterpolator())
            }.build().run {
                start()
            }
            // Playback waits 15 frames (500 ms), until the Lottie icon's scale-in ends.
            // Main.immediate starts the coroutine without a dispatch, up to the delay.
            lifecycleScope.launch(Dispatchers.Main.immediate) {
                delay(15.framesToMillis())
                lavTopIcon.playAnimation()
            }
        }
        // This timer is independent of the animation and is tied to the fragment's lifecycleScope,
        // so it is cancelled if that lifecycle is destroyed first.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(3000L)
            onLoaded?.invoke()
        }
        PurchaseState.iapState.collectIn(lifecycleScope) {
            if (it) dismissAllowingStateLoss()
        }
    }
}
