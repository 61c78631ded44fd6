/*
 * Turns the ruler's horizontal scroll into an angle of 90 degrees per content width and pushes it
 * to the container on every scroll change. With snapping enabled, it locks onto 45 degrees when a
 * slow scroll crosses that angle, disabling scrolling for one second. It also plays tick feedback
 * whenever the rounded angle reaches a new host tick position. Shared state lives in the
 * container: lastScrollX gives the scroll direction, and lastTick prevents the same tick from
 * repeating.
 */
package ruler

import ai.photoeditor.retouch.enhance.photo.generator.widget.ruler.RulerContainer
import android.view.View
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.TickFeedback

internal class RulerScrollListener(
    private val container: RulerContainer
) : View.OnScrollChangeListener {

    override fun onScrollChange(
        v: View,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        val host = container.host ?: return
        val binding = container.binding

        if (!binding.scrollView.isScrollable) return

        val totalScrollableRange = binding.rulerContent.measuredWidth
        // For example, scrollX 500 with a content width of 1000 gives a ratio of 0.5 and an angle
        // of 45.
        val angleRatio = scrollX.toFloat() / totalScrollableRange
        host.getCount()
        val angle = angleRatio * 90

        host.notifyScaleChanged()
        val centerAngle = 45f
        val scroll = binding.scrollView
        val isSnapEnabled = scroll.isSnapEnabled

        if (isSnapEnabled) {
            // Lock onto the center angle when scrolling across it
            val offsetFromCenter = angle - centerAngle
            // It snaps only within half a degree of 45 and only when moving toward it: from above
            // while scrollX decreases, or from below while it increases.
            val isLeftSnap = offsetFromCenter in 0f..0.5f && scrollX - container.lastScrollX < 0
            val isRightSnap = offsetFromCenter in -0.5f..0f && scrollX - container.lastScrollX > 0

            if (abs(scroll.offset) < scroll.threshold && (isLeftSnap || isRightSnap)) {
                scroll.isScrollable = false
                host.notifyScaleChanged()
                container.onCenterLock(centerAngle)
                TickFeedback.play(0, 3)
                container.lastScrollX = scrollX
                host.notifyScaleChanged()
                container.updateAngle(centerAngle)
                // Scrolling is re-enabled after one second; the return below skips tick handling
                // and the final angle update.
                MainScope().launch {
                    delay(1000L)
                    container.binding.scrollView.isScrollable = true
                }
                return
            }

            val normalizedAngle = angle.roundToInt()
            val lastScrollAngle = container.lastTick
            if (lastScrollAngle == null || normalizedAngle != lastScrollAngle) {
                val rounded = angle.roundToInt()
                if (rounded != centerAngle.toInt() && host.isTickPosition(rounded)) {
                    TickFeedback.play(20, 1)
                }
                container.lastTick = angle.roundToInt()
            }
        }

        container.lastScrollX = scrollX
        container.updateAngle(angle)
    }
}
