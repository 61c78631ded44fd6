/*
 * Turns a RecyclerView into a carousel that scrolls horizontally by one view width every 800 ms. A
 * coroutine in the view tree's lifecycle scope drives the scrolling. It is started on attach, when
 * the view becomes visible and when a touch ends, and it is cancelled on touch down, on detach and
 * when the view is hidden.
 */
package ai.photoeditor.retouch.enhance.photo.generator.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class AutoScrollView(
    context: Context,
    attrs: AttributeSet?,
) : RecyclerView(context, attrs, 0) {

    private var job: Job? = null
    private val intervalMillis = 800L

    private fun startAutoScroll() {
        // Auto-scroll only runs while the view is attached and visible
        if (!isAttachedToWindow || visibility != VISIBLE) return
        // Cancelling first keeps a single scroll loop running when several triggers fire in a row.
        job?.cancel()

        // If no lifecycle owner is found in the view tree, job becomes null and no scrolling
        // happens.
        val lifecycleOwner = findViewTreeLifecycleOwner()
        job = lifecycleOwner?.lifecycleScope?.launch {
            while (isActive) {
                delay(intervalMillis)
                // Each step scrolls by the current width, so with full-width items one item
                // advances per interval.
                smoothScrollBy(width, 0)
            }
        }
    }

    // Pauses while touched and resumes when the gesture ends.
    override fun dispatchTouchEvent(e: MotionEvent?): Boolean {
        if (e?.action == MotionEvent.ACTION_DOWN) {
            job?.cancel()
        } else if (e?.action == MotionEvent.ACTION_UP || e?.action == MotionEvent.ACTION_CANCEL) {
            startAutoScroll()
        }
        return super.dispatchTouchEvent(e)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        job?.cancel()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAutoScroll()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // This also fires when an ancestor's visibility changes; startAutoScroll then checks this
        // view's own visibility again.
        if (visibility == VISIBLE) {
            startAutoScroll()
        } else {
            job?.cancel()
        }
    }
}
