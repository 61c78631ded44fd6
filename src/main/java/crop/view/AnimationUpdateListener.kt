package crop.view

import ai.photoeditor.retouch.enhance.photo.generator.ui.welcome.welcomeanim.WelcomeAnimView
import android.animation.ValueAnimator
import android.graphics.RectF
import h9.a_2
import h9.b0_2
import he.d_2

internal class AnimationUpdateListener(
    private val target: Any,
    private val kind: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            // 辅助线范围动画
            0 -> {
                val view = target as AuxiliaryLineView
                val value = animation.animatedValue as RectF
                view.lineRectF!!.set(value)
                view.invalidate()
            }

            // 欢迎页动画进度
            1 -> {
                val view = target as WelcomeAnimView
                view.progress = animation.animatedValue as Float
                view.postInvalidate()
            }

            // 进度刷新
            2 -> {
                val drawable = target as b0_2
                if ((drawable.N ?: a_2.AUTOMATIC) == a_2.ENABLED) {
                    drawable.invalidateSelf()
                } else {
                    drawable.q?.t(drawable.c.d())
                }
            }

            // 透明度动画
            else -> {
                val target = target as d_2
                val value = animation.animatedValue as Float
                target.d.setAlpha(value)
            }
        }
    }
}
