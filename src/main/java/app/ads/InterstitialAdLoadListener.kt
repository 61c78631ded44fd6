/*
 * Receives the result of an interstitial ad load. On success it stores the ad on the holder,
 * attaches an interaction listener, logs, and notifies the holder's listener without a view. On
 * failure it posts an InterstitialErrorRunnable to the activity's UI thread.
 */
package app.ads

import android.app.Activity
import android.content.Context
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import meta.AdMeta
import util.BLogUtils
import util.StringFormatter

class InterstitialAdLoadListener(
    private val adHolder: InterstitialAdHolder,
    private val context: Context,
    private val activity: Activity
) : PAGInterstitialAdLoadListener {
    override fun onAdLoaded(interstitialAd: PAGInterstitialAd) {
        // The ad is stored first, so it is already on the holder when the holder's listener hears
        // onAdLoaded below.
        adHolder.mPAGInterstitialAd = interstitialAd
        interstitialAd.setAdInteractionListener(
            InterstitialAdInteractionListener(
                context,
                adHolder
            )
        )
        StringFormatter.appendAndLog(StringBuilder(), adHolder.TAG, ":onAdLoaded", BLogUtils.getInstance())

        // No view is passed here, and the AdMeta carries "PG", "I" and the holder's idx.
        adHolder.adLoadListener?.onAdLoaded(
            context,
            null,
            AdMeta("PG", "I", adHolder.idx)
        )

    }

    override fun onError(code: Int, message: String) {
        activity.runOnUiThread(
            InterstitialErrorRunnable(
                adHolder,
                context,
                code,
                message,
                0
            )
        )
    }
}
