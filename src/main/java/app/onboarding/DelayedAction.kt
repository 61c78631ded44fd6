/*
 * Runs after being posted to the FAQ list. It jumps the list to a given position, then restarts
 * the coroutine that calls resetClickLockCoroutine on the activity.
 */
package app.onboarding

import ai.photoeditor.retouch.enhance.photo.generator.ui.setting.faq.FAQActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.setting.faq.resetClickLockCoroutine

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import databinding.ActivityFaqBinding

import kotlinx.coroutines.launch

class DelayedAction(
  val receiver: Any,
  val focusChange: Int,
  val kind: Int,
) : Runnable {
  override fun run() {
    when (kind) {
      0 -> {
        val self = receiver as FAQActivity

        val linearLayoutManager = (self.binding as ActivityFaqBinding).rvFaq.layoutManager as LinearLayoutManager?
        linearLayoutManager!!.scrollToPositionWithOffset(focusChange, 0)

        val job = self.coroutineJob
        // Any earlier reset job is cancelled first, so this path leaves at most one reset
        // coroutine pending after rapid repeated taps.
        job?.cancel(null)
        self.coroutineJob = self.lifecycleScope.launch { resetClickLockCoroutine(self) }
      }

    }
  }
}
