package view

import android.os.SystemClock
import android.view.View

/** Click listeners that ignore a second click that comes too soon after the first. */
object ViewClicks {
    private const val MIN_INTERVAL_MS = 500L
    private var lastClick = 0L

    fun setSafeClick(view: View, listener: View.OnClickListener) = setOnClick(view) { listener.onClick(it) }

    fun setClickListener(view: View, listener: View.OnClickListener) = setSafeClick(view, listener)

    fun debounceClick(view: View, action: (View) -> Unit) = setOnClick(view, action)

    fun setOnThrottledClick(view: View, action: (View) -> Unit) = setOnClick(view, action)

    fun setOnClick(view: View, action: (View) -> Unit) {
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (now - lastClick >= MIN_INTERVAL_MS) {
                lastClick = now
                action(it)
            }
        }
    }
}
