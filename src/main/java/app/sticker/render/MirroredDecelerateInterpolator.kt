/*
 * The view's interpolator runs twice across the time span, so the same curve plays two times in a
 * row, each in half the output range.
 */
package app.sticker.render

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets.RemoveBgRemovingView
import android.animation.TimeInterpolator

/**
 * 分段减速插值器
 *
 * 把输入分为前后两半，每一半都由[view]的减速插值器计算，
 * 两段结果各占输出的一半。
 */
class MirroredDecelerateInterpolator(private val view: RemoveBgRemovingView) : TimeInterpolator {

    /**
     * 获取插值结果
     * @param input 输入值
     * @return 插值结果
     */
    override
    fun getInterpolation(input: Float): Float {
        // Read on each call, so a new view.interpolator takes effect on the next frame.
        val interpolator = view.interpolator
        val scale = 2f
        // With a linear inner curve, 0.25 maps to 0.25 and 0.75 to (0.5+1)/2 = 0.75.
        return (if (input < 0.5f) {
            interpolator.getInterpolation(input * scale)
        } else {
            interpolator.getInterpolation((input - 0.5f) * scale) +
                    1
        }) /
                scale
    }
}
