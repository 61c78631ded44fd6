/*
 * Hosts one reward-ad panel on a white background and chooses it at runtime. showAd records the
 * analytics source, builds an IapAnalytics, and then either adds a RewardAdFallbackView and hands
 * a RewardAdDispatchTask to the caller when offline, or adds a RewardAdAdjustView wired to click
 * handlers when online. After the panel is added, hideIap either collapses its purchase part or
 * logs and sends a show event. setAdForFunctionName forwards to the current panel and does nothing
 * before showAd has run.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ad.reward.view

import adview.AdListener
import adview.RewardAdDispatchTask
import adview.RewardAdFallbackView
import adview.RewardAdView

import ads.AdPlacement

import analytics.AnalyticsAccumulator

import iap.IapAnalytics

import network.Connectivity

import request.AdRequest

import strings.StringDecoder

import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IapPurchaseHelper

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout

class RewardAdDispatchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs, 0) {

    var iapAnalytics: IapAnalytics? = null
        private set

    private val logger = AnalyticsAccumulator()

    private var adView: RewardAdView? = null
    /**
     * lateinit: reading this before the first showAd throws UninitializedPropertyAccessException.
     */
    lateinit var adAnalyticsSource: String
        private set
    /**
     * Starts true in init and becomes false only when showAd is called with hideIap set.
     */
    var showNotIapPart: Boolean
        private set

    var purchaseHelper: IapPurchaseHelper? = null

    companion object {
        const val DEFAULT_STYLE = 0
    }


    init {

        setBackgroundColor(Color.WHITE)

        showNotIapPart = true
    }


    fun showAd(
        fromType: String,
        placement: AdPlacement,
        adAnalyticsSource: String,
        functionName: String,
        hideIap: Boolean,
        adRequest: AdRequest,
        analyticsHandler: () -> Unit,
        iapClickHandler: () -> Unit,
        adShowHandler: (() -> Unit)?,
        startLoadAdTask: (RewardAdDispatchTask) -> Unit
    ) {
        this.adAnalyticsSource = adAnalyticsSource
        // source defaults to fromType; when fromType contains the decoded marker, source becomes
        // fromType with that marker removed and prefix is set as well.
        iapAnalytics = IapAnalytics().apply {
            val fromPlacement = fromType
            source = fromPlacement
            if (fromType.contains(StringDecoder.decode("", ""))) {
                source = fromType.replace(StringDecoder.decode("", ""), "")
                prefix = StringDecoder.decode("", "")
            }
        }

        val rewardAdView: RewardAdView =
            if (!Connectivity.isConnected()) {
                RewardAdFallbackView(context).also {
                    val task = RewardAdDispatchTask(
                        this,
                        it,
                        analyticsHandler,
                        placement,
                        functionName,
                        adRequest,
                        adAnalyticsSource
                    )
                    startLoadAdTask.invoke(task)
                }
            } else {
                // adShowHandler runs only on the connected path, before the adjust panel is
                // created.
                adShowHandler?.invoke()
                RewardAdAdjustView(context).apply {
                    // AdListener is passed where a () -> Unit is expected, so tapping the
                    // remove-ads frame invokes it; the watch-ad frame runs analyticsHandler.
                    setCallbacks(
                        showAnalytics = AdListener(
                            this@RewardAdDispatchView,
                            adAnalyticsSource,
                            this,
                            iapClickHandler,
                            fromType
                        ),
                        showFallback = {
                            analyticsHandler()
                        }
                    )
                }
            }
        // Assigned before the hideIap branch, so resetLayout below reaches the panel just created.
        // Each call adds a new child with addView; nothing here removes an earlier panel.
        this.adView = rewardAdView

        addView(rewardAdView)

        if (hideIap) {
            showNotIapPart = false
            // With purchases hidden, the panel collapses its purchase options and no show event is
            // logged.
            adView?.resetLayout()
        } else {
            // With purchases visible, the show event is logged and sent at once, and two entries
            // are appended to the local accumulator, one tagged with the analytics source.
            iapAnalytics?.logEvent(StringDecoder.decode("", ""), null)
            iapAnalytics?.send()
            logger.append(StringDecoder.decode("", "") + adAnalyticsSource)
            logger.append(StringDecoder.decode("", ""))
        }
    }

    fun setAdForFunctionName(functionName: String) {
        adView?.setAdForFunctionName(functionName)
    }
}
