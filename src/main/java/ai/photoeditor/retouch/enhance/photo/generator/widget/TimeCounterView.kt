/*
 * Lays out minutes, a colon and seconds in a row, and counts down in a coroutine of the caller's
 * scope. Each second it lowers remainTimeMillis by 1000, never below 0, and redraws, then calls
 * the finish callback when it reaches zero. The scope owns the job, so cancelling the scope stops
 * the count without a callback.
 */
package ai.photoeditor.retouch.enhance.photo.generator.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** An offer's countdown: minutes and seconds, each in a number box, ticking once a second; calls back at zero. */
class TimeCounterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val minutes = AppCompatTextView(context)
    private val colon = AppCompatTextView(context)
    private val seconds = AppCompatTextView(context)
    private var finishCallback: (() -> Unit)? = null
    private var job: Job? = null

    /** What is left of the countdown. */
    var remainTimeMillis = 0L
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        colon.text = ":"
        addView(minutes)
        addView(colon)
        addView(seconds)
        show()
    }

    fun setNumberBackground(resId: Int) {
        minutes.setBackgroundResource(resId)
        seconds.setBackgroundResource(resId)
    }

    fun setLabelColor(color: Int) = colon.setTextColor(color)

    fun setFinishCallback(callback: () -> Unit) {
        finishCallback = callback
    }

    /** Counts [millis] down in [scope]. */
    fun start(scope: CoroutineScope, millis: Long) {
        // A restart cancels the earlier count, so two loops never drive the same display.
        job?.cancel()
        remainTimeMillis = millis
        show()
        job = scope.launch {
            while (remainTimeMillis > 0) {
                delay(1000L)
                // Example: 2500 ms ticks to 1500, then 500, then 0 rather than -500.
                remainTimeMillis = (remainTimeMillis - 1000L).coerceAtLeast(0L)
                show()
            }
            // Also runs at once, with no tick, when start is given 0 or less.
            finishCallback?.invoke()
        }
    }

    fun startCountDown(scope: CoroutineScope, millis: Long) = start(scope, millis)

    private fun show() {
        // Rounds up to whole seconds, so 500 ms still shows 00:01 and only 0 shows 00:00; 61000 ms
        // shows 01:01.
        val totalSeconds = (remainTimeMillis + 999L) / 1000L
        minutes.text = "%02d".format(totalSeconds / 60)
        seconds.text = "%02d".format(totalSeconds % 60)
    }
}
