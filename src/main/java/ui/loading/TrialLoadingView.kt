/*
 * Covers an activity's content area with a transparent, full-size overlay that plays a Lottie
 * button animation and a formatted free-trial label. show adds the overlay, then uses the
 * activity's lifecycle scope to remove it after three seconds and call onLoaded. The scope passed
 * to the constructor only starts the animation. Clicks on the overlay are consumed, so the screen
 * underneath cannot be touched while it is shown.
 */
package ui.loading

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import strings.StringDecoder
import app.template.onClick
import com.airbnb.lottie.LottieAnimationView
import app.ui.binding.ItemPrepareFacePageBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.appcompat.app.AppCompatActivity as CompatActivity
import ad.select.dialog.ViewFinder
import kotlin.math.roundToLong

@SuppressLint("ViewConstructor")
class TrialLoadingView(context: Context, private val scope: LifecycleCoroutineScope) : ConstraintLayout(context) {

    companion object {
        /**
         * Removal and the callback run on the activity's lifecycleScope, so if the activity is
         * destroyed within the three seconds, neither happens.
         */
        fun show(activity: CompatActivity, scope: LifecycleCoroutineScope, onLoaded: (() -> Unit)?) {
            val content = activity.findViewById<ViewGroup>(android.R.id.content)
            val trialLoadingView = TrialLoadingView(activity, scope)
            // Added as the last child of the content view, so it draws above everything already
            // there.
            content.addView(trialLoadingView)
            activity.lifecycleScope.launch(Dispatchers.Main) {
                delay(3000L)
                content.removeView(trialLoadingView)
                onLoaded?.invoke()
            }
        }
    }

    private val binding: ItemPrepareFacePageBinding

    init {
        // Inflating with this as root attaches the layout's children directly to this view, which
        // is why bindViews searches this.
        LayoutInflater.from(context).inflate(R.layout.layout_trial_loading, this)
        binding = bindViews()
        // Both -1 values are MATCH_PARENT, making the overlay fill the content view it is added
        // to.
        layoutParams = ConstraintLayout.LayoutParams(-1, -1)
        setBackgroundColor(Color.TRANSPARENT)
        // Formats the free-trial label string resource with a single argument.
        binding.tvStartFreeTrial.text = resources.getString(2131952283, StringDecoder.decode("", ""))
        // Dispatchers.Main posts the start, so playback begins only after the constructor has
        // returned and the view has been added.
        scope.launch(Dispatchers.Main) {
            binding.ivSkuButton.playAnimation()
        }
        // Consumes clicks so they don't reach the views underneath.
        binding.root.onClick {
        }
    }

    // Converts a frame count at 30 fps to milliseconds.
    fun Int.framesToMillis(): Long {
        return ((this * 1000.0f) / 30.0f).roundToLong()
    }

    // Throws with the resource name of the first child view that is missing.
    private fun bindViews(): ItemPrepareFacePageBinding {
        // id is moved ahead of each lookup so the exception can name the first view that is
        // absent.
        var id = R.id.fl_background
        val flBackground = ViewFinder.findChildViewById(R.id.fl_background, this) as FrameLayout?
        if (flBackground != null) {
            id = R.id.iv_sku_button
            val ivSkuButton = ViewFinder.findChildViewById(R.id.iv_sku_button, this) as LottieAnimationView?
            if (ivSkuButton != null) {
                id = R.id.tv_start_free_trial
                val tvStartFreeTrial = ViewFinder.findChildViewById(R.id.tv_start_free_trial, this) as AppCompatTextView?
                if (tvStartFreeTrial != null) {
                    return ItemPrepareFacePageBinding(this, flBackground, ivSkuButton, tvStartFreeTrial, 5)
                }
            }
        }
        val resourceName = resources.getResourceName(id)
        throw NullPointerException(StringDecoder.decode("", "") + resourceName)
    }
}
