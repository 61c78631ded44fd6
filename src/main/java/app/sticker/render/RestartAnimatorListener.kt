/*
 * Only repeats are handled. Once the view holds a result, the loop ends and a one-shot finishing
 * animation starts, wired to AnimationUpdateDispatcher kind 0 and to AnimationEndListener.
 */
package app.sticker.render

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets.RemoveBgRemovingView
import android.animation.Animator
import android.animation.ValueAnimator

/**
 * 重置动画监听器
 *
 * 当 RemoveBgRemovingView 的动画重复时，检查是否需要开始完成动画
 */
class RestartAnimatorListener(private val view: RemoveBgRemovingView) : Animator.AnimatorListener {
    /*
    * 当动画重复时触发此方法
    * 检查 RemoveBgRemovingView 是否保存了结果，如果有则开始完成动画
    * */
    override fun onAnimationRepeat(animation: Animator) {
        val view = view
        if (view.result != null) {
            // The flags are switched and removeAnimator is cancelled before the new animator
            // starts, so the loop and the finish never run together.
            view.isFinishing = true
            view.isRunning = false
            view.removeAnimator.cancel()
            // The finishing pass runs once from 0 to 1 over 1000 ms, using the same interpolator
            // as the view.
            val anim = ValueAnimator.ofFloat(0.0f, 1.0f)
            anim.duration = 1000L
            anim.repeatCount = 0
            anim.interpolator = view.interpolator
            anim.addUpdateListener(AnimationUpdateDispatcher(view, 0))
            anim.addListener(AnimationEndListener(view))
            // onStart runs before anim.start(), so it is called before the animator begins.
            view.onStart.invoke()
            anim.start()
        }
    }

    // 以下方法不实现具体功能
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {}

    override fun onAnimationCancel(animation: Animator) {}
}
