package app.onboarding

import ai.photoeditor.retouch.enhance.photo.generator.ui.setting.faq.FAQActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.setting.faq.ResetClickLockCoroutine

import androidx.fragment.app.x_2
import androidx.recyclerview.widget.LinearLayoutManager

import audio.AudioFocusController

import carousel.Carousel

import com.inmobi.media.p5_2

import coroutine.Builders

import databinding.ActivityFaqBinding

import scope.LifecycleScopes

class DelayedAction(
  val receiver: Any,
  val focusChange: Int,
  val kind: Int,
) : Runnable {
  override fun run() {
    when (kind) {
      0 -> {
        val self = receiver as FAQActivity

        val linearLayoutManager = (self.requireBinding() as ActivityFaqBinding).recyclerView.layoutManager as LinearLayoutManager?
        linearLayoutManager!!.scrollToPositionWithOffset(focusChange, 0)

        val job = self.coroutineJob
        job?.cancel(null)
        self.coroutineJob = Builders.launch(LifecycleScopes.of(self), null, 0, ResetClickLockCoroutine(self, null), 3)
      }

      1 -> {
        val self = receiver as Carousel.Callback
        self.notifyPosition(focusChange)
      }

      2 -> {
        val self = receiver as AudioFocusController.FocusListener
        val focusChange = focusChange

        when (focusChange) {
          -3, -2 -> if (focusChange == -2 || self.`this$0`.audioSettings?.contentType == 1) {
            self.`this$0`.executeCommand(0)
            self.`this$0`.setFocusState(3)
          } else {
            self.`this$0`.setFocusState(4)
            return
          }
          -1 -> {
            self.`this$0`.executeCommand(-1)
            self.`this$0`.abandonFocus()
            self.`this$0`.setFocusState(1)
          }
          1 -> {
            self.`this$0`.setFocusState(2)
            self.`this$0`.executeCommand(1)
          }
          else -> x_2.d("Unknown focus change type: ", focusChange, "AudioFocusManager")
        }
      }

      else -> {
        p5_2.a(receiver as p5_2, focusChange)
      }
    }
  }
}
