/*
 * Turns a loaded native ad into a view for the holder's listener. On load it stores the ad,
 * inflates a container, fills in text, icon and the ad choices logo, registers click views, and
 * wraps the container in the root layout before handing it on with an AdMeta. Missing ad data or
 * any exception during this build is reported through onAdFailed instead. Load errors are posted
 * to the UI thread through ErrorReportRunnable.
 */
package app.ads

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener
import errors.ErrorInfo
import image.ImageLoader
import meta.AdMeta
import util.BLogUtils
import util.StringFormatter

class NativeAdLoadListener(
    private val holder: NativeAdHolder,
    private val context: Context,
    private val activity: Activity
) : PAGNativeAdLoadListener {
    override fun onAdLoaded(nativeAd: PAGNativeAd) {
        holder.mPAGNativeAd = nativeAd
        StringFormatter.appendAndLog(StringBuilder(), holder.TAG, ":onAdLoaded", BLogUtils.getInstance())
        // With no listener, the ad is still stored but no view is built.
        val listener = holder.adLoadListener
        if (listener != null) {
            var adView: View? = null
            val applicationContext = activity.applicationContext
            try {
                // 渲染ICON
                val adData = holder.mPAGNativeAd?.nativeAdData
                // If the ad has no data, adView stays null and the else branch below reports
                // ":getAdView return null".
                if (adData != null) {
                    val nativeAdContainerView =
                        LayoutInflater.from(applicationContext).inflate(holder.adLayoutId, null) as ViewGroup
                    val adTitleTextView =
                        nativeAdContainerView.findViewById<TextView>(R.id.ad_title_textview)
                    val adDescribeTextView =
                        nativeAdContainerView.findViewById<TextView>(R.id.ad_describe_textview)
                    val adActionButton =
                        nativeAdContainerView.findViewById<Button>(R.id.ad_action_button)
                    val adIconImageView =
                        nativeAdContainerView.findViewById<ImageView>(R.id.ad_icon_imageview)
                    val adChoicesLinearLayout =
                        nativeAdContainerView.findViewById<LinearLayout>(R.id.ad_choices_linearLayout)

                    val adIconView = adData.icon
                    val ICON_URL = adIconView.imageUrl
                    // The bitmap is not set here; IconImageCallback sets the bitmap on
                    // adIconImageView or hides it when the loader reports back.
                    ImageLoader.loadBitmap(
                        activity,
                        IconImageCallback(holder, adIconImageView),
                        ICON_URL,
                        true
                    )

                    // The ad choices row is shown only when the ad supplies a logo view, and its
                    // current children are cleared so the logo is its only child.
                    adData.adLogoView?.let {
                        adChoicesLinearLayout.visibility = View.VISIBLE
                        adChoicesLinearLayout.removeAllViews()
                        adChoicesLinearLayout.addView(it)
                    }

                    // 设置广告数据
                    adTitleTextView.text = adData.title
                    adDescribeTextView.text = adData.description
                    adActionButton.text = adData.buttonText

                    // The title, description, button and icon all count as clickable, but only the
                    // button is also passed as a creative view.
                    val clickViews = ArrayList<View>()
                    clickViews.add(adTitleTextView)
                    clickViews.add(adDescribeTextView)
                    clickViews.add(adActionButton)
                    clickViews.add(adIconImageView)
                    val creativeViews = ArrayList<View>()
                    creativeViews.add(adActionButton)

                    // Binds the container and these view lists to the ad, and
                    // NativeAdClickListener, built with the application context, receives the
                    // clicks.
                    holder.mPAGNativeAd?.registerViewForInteraction(
                        nativeAdContainerView,
                        clickViews,
                        creativeViews,
                        null,
                        NativeAdClickListener(applicationContext, holder)
                    )

                    // 渲染广告
                    val adRootView =
                        LayoutInflater.from(activity).inflate(holder.rootLayoutId, null)
                    // The root layout must hold a LinearLayout with this id; a null or wrongly
                    // typed result makes the cast throw, which the catch below reports.
                    val adNativeBannerRootLinearLayout =
                        adRootView.findViewById<View>(R.id.ad_native_banner_root_linearLayout) as LinearLayout
                    adNativeBannerRootLinearLayout.addView(nativeAdContainerView)
                    adView = adRootView
                }
            } catch (exception: Throwable) {
                androidx.datastore.preferences.protobuf.k_2.e(exception)
                // A failure during the build is reported with the exception message, and the early
                // return keeps the null-view branch below from reporting a second failure.
                holder.adLoadListener?.onAdFailed(
                    applicationContext,
                    ErrorInfo(
                        androidx.datastore.preferences.protobuf.h_2.d(holder.TAG, ":getAdView exception ")
                            .append(exception.message).append('}').toString(),
                        7
                    )
                )
                adView = null
                return
            }

            // adView is only non-null when the ad data was present and every step above succeeded.
            if (adView != null) {
                listener.onAdLoaded(
                    activity,
                    adView,
                    AdMeta("PG", "NB", holder.idx)
                )
            } else {
                listener.onAdFailed(
                    context,
                    ErrorInfo(StringFormatter.concat(holder.TAG, ":getAdView return null"), 7)
                )
            }

        }
    }

    /**
     * The error is posted to the activity's UI thread, where ErrorReportRunnable notifies the
     * listener and logs it.
     */
    override fun onError(code: Int, message: String) {
        activity.runOnUiThread(
            ErrorReportRunnable(
                holder,
                context,
                code,
                message
            )
        )

    }
}
