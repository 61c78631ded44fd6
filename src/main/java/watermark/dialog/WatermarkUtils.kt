/*
 * Holds the shared watermark state, draws the watermark onto images, and chooses which
 * remove-watermark sheet to show. showRemoveWatermarkDialog picks between the two sheets using
 * remote config and AdLogic, fills in source, scene, limitMessage and timestamp, and shows the
 * sheet. Their base, AdListSorter, runs the reward ad and sets watermarkEnabledState to true once
 * the ad pays out. The same state is set directly when the secondary ad is disabled, so collectors
 * of watermarkEnabledFlow see the same result either way.
 */
package watermark.dialog

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import androidx.fragment.app.FragmentManager
import ad.select.dialog.AdLogic
import ad.select.dialog.AdTracker
import ads.video.RewardHolder as AdConfig
import kotlinx.coroutines.flow.MutableStateFlow
import config.RemoteKeys as LogTracker
import config.RemoteConfig as RegionHelper
import strings.StringDecoder
import app.graphics.BitmapUtils
import ads.video.RewardHolder
import ads.video.RewardAdListener
import androidx.viewbinding.ViewBinding
import base.BaseDialogFragment
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

private val watermarkEnabledState = MutableStateFlow(false)
/**
 * Exposes the same instance as the private state. In the shown code the state is only ever set to
 * true.
 */
val watermarkEnabledFlow = watermarkEnabledState

/**
 * 绘制水印
 */
suspend fun Bitmap.drawWatermark(): Bitmap {
    // If the asset fails to load, the copy is returned without a watermark.
    val watermarkBitmap = BitmapUtils.loadBitmap("file:///android_asset/img_watermark.webp")
    // Drawing goes onto a mutable ARGB_8888 copy, so the receiver bitmap stays unchanged.
    val bitmap = copy(Bitmap.Config.ARGB_8888, true)
    if (watermarkBitmap != null) {
        // Sizes follow the image height. For a height of 1000, the watermark is about 62.7 tall
        // and 245.8 wide, and sits 38.6 above the bottom.
        var wmHeight = height * 0.062650606f
        var wmBottom = height * 0.038554218f
        var wmWidth = 3.9230769f * wmHeight

        // 水印过宽时按图片宽度缩放，底部留固定边距
        if (wmWidth > width) {
            // Example: a 200 wide, 1000 tall image gives 245.8 > 200, so the watermark becomes
            // 54.4 wide and about 13.9 tall, placed 32 pixels from the bottom.
            wmWidth = width * 0.272f
            wmHeight = 0.25490198f * wmWidth
            wmBottom = 32f
        }
        val canvas = Canvas(bitmap)
        // The watermark is centred horizontally. The whole asset is scaled into the destination
        // rectangle, so the asset's own size does not affect placement.
        val left = (width - wmWidth) / 2f
        val top = height - wmBottom - wmHeight
        val srcRect = Rect(0, 0, watermarkBitmap.width, watermarkBitmap.height)
        val dstF = RectF(left, top, wmWidth + left, wmHeight + top)
        canvas.drawBitmap(watermarkBitmap, srcRect, dstF, null)
    }
    return bitmap
}

/**
 * 显示去水印Dialog
 */
fun showRemoveWatermarkDialog(
    manager: FragmentManager,
    tag: String,
    functionSource: AdTracker.Source,
    timestamp: Long
) {
    // With the secondary reward ad disabled, no sheet is shown and the watermark state goes
    // straight to true.
    if (!AdConfig.secondaryAd.isEnabled()) {
        watermarkEnabledState.value = true
        return
    }

    // A fragment already held under this tag means a sheet is showing, so a second one is not
    // added.
    if (manager.findFragmentByTag(tag) != null) return

    val region = RegionHelper.getString(LogTracker.dialogStyleKey, LogTracker.dialogStyleDefault)
    // Sheet B is chosen only when the remote style equals one decoded value and AdLogic reports GL
    // disabled. Every other case gets sheet A.
    if (region == StringDecoder.decode("", "") && AdLogic.isGlDisabled()) {
        val dialog = RemoveWatermarkDialogB()
        dialog.source = functionSource
        dialog.scene = StringDecoder.decode("", "")
        // Sources other than PRIMARY and SECONDARY leave limitMessage empty.
        if (functionSource == AdTracker.Source.PRIMARY) {
            dialog.limitMessage = StringDecoder.decode("", "")
        } else if (functionSource == AdTracker.Source.SECONDARY) {
            dialog.limitMessage = StringDecoder.decode("", "")
        }
        dialog.timestamp = timestamp
        dialog.showDialog(manager, tag)
        return
    }

    val dialog = RemoveWatermarkDialogA()
    dialog.source = functionSource
    // The scene records which condition led to sheet A. The style value is checked first, then
    // whether GL is enabled.
    dialog.scene = if (region == StringDecoder.decode("", "")) {
        StringDecoder.decode("", "")
    } else if (!AdLogic.isGlDisabled()) {
        StringDecoder.decode("", "")
    } else {
        StringDecoder.decode("", "")
    }

    if (functionSource == AdTracker.Source.PRIMARY) {
        dialog.limitMessage = StringDecoder.decode("", "")
    } else if (functionSource == AdTracker.Source.SECONDARY) {
        dialog.limitMessage = StringDecoder.decode("", "")
    }
    dialog.timestamp = timestamp
    dialog.showDialog(manager, tag)
}

/**
 * The remove-watermark sheets' base: where they were opened from ([source], [scene], [limitMessage]),
 * and the reward ad that removes the watermark (style A = "watch an ad" shown, style B = loading).
 */
abstract class AdListSorter : BaseDialogFragment<ViewBinding>() {
    var source: AdTracker.Source = AdTracker.Source.PRIMARY
    var scene: String = ""
    var limitMessage: String = ""
    var timestamp: Long = 0L

    val placement: String get() = source.name

    val tracker = AdTracker()

    abstract fun bindStylesA()

    abstract fun bindStylesB()

    /**
     * Touching outside the sheet does not cancel it. Each sheet starts in style A before its own
     * initView wiring runs.
     */
    override fun initView() {
        dialog?.setCanceledOnTouchOutside(false)
        bindStylesA()
    }

    fun setupLottie(lottie: LottieAnimationView) {
        lottie.repeatCount = LottieDrawable.INFINITE
        lottie.playAnimation()
    }

    /** Loads and shows the watermark's reward ad; once rewarded the watermark goes and the sheet closes. */
    fun showRewardAd() {
        // Showing the ad needs a host activity. Without one, nothing happens, not even the switch
        // to loading.
        val activity = activity ?: return
        val ad = RewardHolder.secondaryAd
        bindStylesB()
        // Each call adds a new listener that removes itself in finish, so every load gets its own
        // callback.
        ad.listeners.add(object : RewardAdListener() {
            // When this callback fires, the ad is shown on the activity captured when showRewardAd
            // was called.
            override fun onItemShown() = ad.tryShow(activity, null)

            override fun onItemRewarded(rewarded: Boolean) = finish(rewarded)

            override fun onItemClosed(onItemShown: Boolean) = finish(false)

            override fun onItemFailed() = finish(false)

            private fun finish(rewarded: Boolean) {
                ad.listeners.remove(this)
                if (rewarded) {
                    watermarkEnabledState.value = true
                    dismissAllowingStateLoss()
                } else if (binding != null) {
                    bindStylesA()
                }
            }
        })
        ad.load(activity, source, null)
    }
}
