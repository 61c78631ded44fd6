package watermark.dialog

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import androidx.fragment.app.FragmentManager
import ad.select.dialog.AdLogic
import ad.select.dialog.AdTracker
import config.AdConfig
import kotlinx.coroutines.flow.MutableStateFlow
import remote.LogTracker
import remote.RegionHelper
import strings.StringDecoder
import utils.BitmapUtils

private val watermarkEnabledState = MutableStateFlow(false)
val watermarkEnabledFlow = watermarkEnabledState

/**
 * 绘制水印
 */
suspend fun Bitmap.drawWatermark(): Bitmap {
    val watermarkBitmap = BitmapUtils.loadBitmap("file:///android_asset/img_watermark.webp")
    val bitmap = copy(Bitmap.Config.ARGB_8888, true)
    if (watermarkBitmap != null) {
        var wmHeight = height * 0.062650606f
        var wmBottom = height * 0.038554218f
        var wmWidth = 3.9230769f * wmHeight

        // 水印过宽时按图片宽度缩放，底部留固定边距
        if (wmWidth > width) {
            wmWidth = width * 0.272f
            wmHeight = 0.25490198f * wmWidth
            wmBottom = 32f
        }
        val canvas = Canvas(bitmap)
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
    if (!AdConfig.secondaryAd.isEnabled()) {
        watermarkEnabledState.value = true
        return
    }

    if (manager.findFragmentByTag(tag) != null) return

    val region = RegionHelper.getString(LogTracker.dialogStyleKey, LogTracker.dialogStyleDefault)
    if (region == StringDecoder.decode("", "") && !AdLogic.isGlEnabled()) {
        val dialog = RemoveWatermarkDialogB()
        dialog.source = functionSource
        dialog.scene = StringDecoder.decode("", "")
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
    dialog.scene = if (region == StringDecoder.decode("", "")) {
        StringDecoder.decode("", "")
    } else if (AdLogic.isGlEnabled()) {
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
