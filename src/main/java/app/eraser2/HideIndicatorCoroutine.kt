/*
 * Waits the given delay, then hides the start cursor and redraws the view. If the coroutine is
 * cancelled during the wait, the cursor stays shown.
 */
package app.eraser2

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.eraser.DrawingView
import kotlinx.coroutines.delay

class HideIndicatorCoroutine(
    private val delayMillis: Long,
    private val view: DrawingView
) {
    suspend operator fun invoke() {
        delay(delayMillis)
        view.showStartCursor = false
        view.invalidate()
    }
}
