/*
 * Builds the reward-ad prompt that RewardAdDispatchView uses when the device is connected. The
 * constructor inflates a layout into this view and binds nine children into an AdjustViewBinding,
 * failing at once if any is missing. The overridden methods let the host set texts, switch between
 * a watch-ad state and a loading state, and collapse the layout when purchase options are hidden.
 * setCallbacks connects the remove-ads and watch-ad frames to caller handlers and must be called
 * for taps to do anything.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ad.reward.view

import adview.RewardAdView
import adview.TextSizeUpdater

import click.ViewClicks

import databinding.AdjustViewBinding

import strings.StringDecoder

import viewfinder.ViewFinder

import viewutil.ViewUtils

import ai.photoeditor.retouch.enhance.photo.generator.R

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

class RewardAdAdjustView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RewardAdView(context, attrs, defStyleAttr) {
    private val binding: AdjustViewBinding
    private var adCallback: (() -> Unit)? = null

    companion object {
        const val DEFAULT_STYLE = 0
    }

    init {
        // Inflating with this as root attaches the layout's children directly to this view, which
        // is why every lookup below searches this.
        LayoutInflater.from(context).inflate(R.layout.layout_reward_ad_inform_actions_a, this)
        // Look up every child view; a missing one fails with its resource name.
        binding = run bind@{
            // missingId is moved forward just before each lookup, so when a lookup returns null
            // the fall-through reports that view; e.g. if fl_pro and fl_remove_ads exist but
            // fl_watch_an_ad does not, the error names fl_watch_an_ad.
            var missingId = R.id.fl_pro
            val flPro = ViewFinder.find(R.id.fl_pro, this) as FrameLayout?
            if (flPro != null) {
                missingId = R.id.fl_remove_ads
                val flRemoveAds = ViewFinder.find(R.id.fl_remove_ads, this) as FrameLayout?
                if (flRemoveAds != null) {
                    missingId = R.id.fl_watch_an_ad
                    val flWatchAnAd = ViewFinder.find(R.id.fl_watch_an_ad, this) as FrameLayout?
                    if (flWatchAnAd != null) {
                        missingId = R.id.iv_watch_an_ad_continue
                        val ivWatchAnAdContinue =
                            ViewFinder.find(R.id.iv_watch_an_ad_continue, this) as AppCompatImageView?
                        if (ivWatchAnAdContinue != null) {
                            missingId = R.id.ll_ad_loading
                            val llAdLoading = ViewFinder.find(R.id.ll_ad_loading, this) as LinearLayout?
                            if (llAdLoading != null) {
                                missingId = R.id.ll_watch_an_ad
                                val llWatchAnAd = ViewFinder.find(R.id.ll_watch_an_ad, this) as LinearLayout?
                                if (llWatchAnAd != null) {
                                    missingId = R.id.tv_function_name
                                    val tvFunctionName =
                                        ViewFinder.find(R.id.tv_function_name, this) as AppCompatTextView?
                                    if (tvFunctionName != null) {
                                        missingId = R.id.tv_remove_ads
                                        val tvRemoveAds =
                                            ViewFinder.find(R.id.tv_remove_ads, this) as AppCompatTextView?
                                        if (tvRemoveAds != null) {
                                            missingId = R.id.tv_watch_an_ad
                                            val tvWatchAnAd =
                                                ViewFinder.find(R.id.tv_watch_an_ad, this) as AppCompatTextView?
                                            if (tvWatchAnAd != null) {
                                                // Reached only when all nine lookups succeed;
                                                // returning from the labelled run skips the throw
                                                // below.
                                                return@bind AdjustViewBinding(
                                                    this, flPro, flRemoveAds, flWatchAnAd, ivWatchAnAdContinue,
                                                    llAdLoading, llWatchAnAd, tvFunctionName, tvRemoveAds,
                                                    tvWatchAnAd
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // getResourceName gives the full package:type/entry name of the first view that was
            // not found.
            val resourceName = resources.getResourceName(missingId)
            throw NullPointerException(StringDecoder.decode("", "") + resourceName)
        }
        // Runs only after binding succeeds, so a missing view throws before any styling is
        // applied.
        setBackgroundColor(Color.WHITE)
        orientation = VERTICAL
    }

    /**
     * The size is applied in pixels with no conversion; a null size keeps the current size and
     * changes only the text.
     */
    override fun setFunctionText(functionText: String, textSizeSp: Float?) {
        binding.apply {
            this.tvRemoveAds.text = functionText
            textSizeSp?.let { size ->
                val textSizePx = size
                tvRemoveAds.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx)
                // post queues the update behind the current UI work, so it runs after the new text
                // and size have been set on tvRemoveAds.
                tvRemoveAds.post(TextSizeUpdater(this@RewardAdAdjustView, textSizePx))
            }
        }
    }

    override fun setAdForFunctionName(functionName: String) {
        binding.tvFunctionName.text = functionName
    }

    /**
     * This and showAdLoading set the same three views to opposite visibilities, so the panel is
     * always in exactly one of the two states.
     */
    override fun showWatchAd() {
        binding.apply {
            ViewUtils.show(llWatchAnAd)
            ViewUtils.show(ivWatchAnAdContinue)
            ViewUtils.hide(llAdLoading)
        }
    }

    override fun showAdLoading() {
        binding.apply {

            ViewUtils.hide(llWatchAnAd)
            ViewUtils.hide(ivWatchAnAdContinue)
            ViewUtils.show(llAdLoading)
        }
    }

    /**
     * Collapses the purchase part: hides the remove-ads option and the watch-ad label, adds a
     * bottom margin under the watch-ad frame and clears the function name's top margin. Both casts
     * require the parents to supply MarginLayoutParams, or they throw ClassCastException.
     */
    override fun resetLayout() {
        binding.apply {
            ViewUtils.hide(flRemoveAds)
            val lp = flWatchAnAd.layoutParams as ViewGroup.MarginLayoutParams
            lp.bottomMargin = resources.getDimensionPixelSize(R.dimen.dp_36)
            // Reassigning layoutParams makes the view request a new layout; editing the margin
            // alone would not take effect until some later layout pass.
            flWatchAnAd.layoutParams = lp
            ViewUtils.hide(tvWatchAnAd)
            val tvLp = tvFunctionName.layoutParams as ViewGroup.MarginLayoutParams
            tvLp.topMargin = 0
            tvFunctionName.layoutParams = tvLp
        }
    }

    /**
     * Tapping flRemoveAds runs showAnalytics and tapping flWatchAnAd runs showFallback; until this
     * is called neither frame has a click handler from this class.
     */
    fun setCallbacks(showAnalytics: () -> Unit, showFallback: () -> Unit) {
        adCallback = showFallback
        binding.apply {
            ViewClicks.setSafeClick(flRemoveAds) {
                showAnalytics()
            }
            ViewClicks.setSafeClick(flWatchAnAd) {
                showFallback()
            }
        }
    }
}
