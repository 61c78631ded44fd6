/*
 * Suspends for the view's countDownMillis and then calls onCountDownFinished. Because delay is
 * cancellable, cancelling the coroutine during the wait skips the callback.
 */
package app.sticker.render

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets.ColorSuckView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * ColorSuckView.startCountDown 的协程体：等待倒计时结束后通知视图。
 */
class StartCountDownCoroutine(private val view: ColorSuckView) {

    suspend operator fun invoke(scope: CoroutineScope) {
        delay(view.countDownMillis)
        view.onCountDownFinished()
    }
}
