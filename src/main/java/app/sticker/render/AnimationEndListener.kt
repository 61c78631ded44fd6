/*
 * Only the end of an animation does anything here: it runs the view's onAnimEnd callback, while
 * start, cancel and repeat are left empty.
 */
package app.sticker.render

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets.RemoveBgRemovingView
import android.animation.Animator

class AnimationEndListener(private val view: RemoveBgRemovingView) : Animator.AnimatorListener {

    override
    fun onAnimationStart(animation: Animator) {
    }

    override
    fun onAnimationEnd(p0: Animator) {
        view.onAnimEnd.invoke()
    }

    override
    fun onAnimationCancel(p0: Animator) {
    }

    override
    fun onAnimationRepeat(p0: Animator) {
    }
}
