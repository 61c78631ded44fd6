/*
 * Gives the smallest crop size in display pixels: the larger of 10% of the shorter fit-center side
 * and the display size of 100 bitmap pixels, rounded up. For example, with a 500x400 fit rect and
 * a 2000 px wide bitmap, 500*100/2000 = 25 and 10% of 400 = 40, so the result is 40; a zero-width
 * bitmap uses only the 10% term.
 */
package crop.view

import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

internal class MinCropSizeCalculator(
    private val owner: CropController
) : Function0<Float> {
    override operator fun invoke(): Float {
        val fitCenterRectF = owner.bitmapRenderView.getFitCenterRectF()
        val bitmapWidth = owner.bitmapRenderView.getBitmapRectF().width()
        var minSizeRelativeToBitmap = 0f
        // 位图上 100 像素在显示区域中对应的尺寸
        if (bitmapWidth != 0f) {
            val scale = 100 / owner.bitmapRenderView.getBitmapRectF().width()
            minSizeRelativeToBitmap = ceil(fitCenterRectF.width() * scale)
        }
        return max(
            min(
                fitCenterRectF.width(),
                fitCenterRectF.height()
            ) * 0.1f,
            minSizeRelativeToBitmap
        )
    }
}
