/*
 * Implements many single-method callback interfaces in one class. Most methods cast source to the
 * type their caller supplied and forward work to it. kind chooses the behaviour where several
 * cases share one method. The cases cover analytics listener setup, task chaining, host message
 * replies, FLAC seek conversion, dialog results, player event dispatch, DRM error dispatch and
 * clearing upload metrics.
 */
package app.onboarding

import ai.photoeditor.retouch.enhance.photo.generator.ui.setting.faq.FAQActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.setting.feedback.FeedbackActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.setting.setting.SettingActivity

import analytics.AnalyticsEventListener
import analytics.AnalyticsProxy

import android.util.Log

import androidx.datastore.preferences.protobuf.m1_2
import androidx.lifecycle.z_2

import breadcrumbs.BlockingEventLogger
import breadcrumbs.BreadcrumbReceiver

import bridge.HostApi

import captions.CaptionGroup

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks

import connector.EventConnector

import deferred.DeferredValue
import deferred.ValueProvider

import dialog.BaseDialog
import dialog.DialogCallback

import drm.DrmEvents

import errors.ErrorWrapper

import java.util.concurrent.TimeUnit

import logging.CrashLog

import media.Listeners
import media.MediaUtil
import media.ValueConsumer

import messaging.MessageChannel
import messaging.Reply

import playback.PeriodQueue

import player.PlayerApi

import prompt.PromptDialog

import seek.BinarySeeker
import seek.FlacStreamInfo

import state.AppState

import sync.SyncGuard

import upload.Uploader

import video.PlaybackObserver

class ListenerAdapter(
  val source: Any?,
  val kind: Int,
) :
  DialogCallback<Any?>,
  Listeners.Event<Any?>,
  ValueConsumer<Any?>,
  PeriodQueue.Listener,
  BinarySeeker.TimestampConverter,
  SyncGuard.CriticalSection<Any?>,
  DeferredValue.Handler<Any?>,
  Continuation<Any?, Any?>,
  SuccessContinuation<Any?, Any?>,
  MessageChannel.MessageHandler<Any?>,
  MessageChannel.ReplyHandler {
  /**
   * When the analytics connector becomes available, this registers an event listener with it. On
   * success, it installs a breadcrumb receiver and a blocking logger in both the listener and the
   * proxy.
   */
  override fun onAnalyticsAvailable(provider: ValueProvider<Any?>) {
    val proxy = source as AnalyticsProxy
    val logger = CrashLog.DEFAULT
    logger.debug("AnalyticsConnector now available.")
    val connector = provider.get() as EventConnector
    val originLogger = z_2(connector)
    val listener = AnalyticsEventListener()
    // Registration first uses the initial origin key. A null handle means it was refused, so the
    // code retries under the "crash" origin.
    var handle = connector.registerListener("", listener)
    if (handle == null) {
      // Priority 3 is Log.DEBUG.
      if (Log.isLoggable("FirebaseCrashlytics", 3)) {
        Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.", null)
      }
      handle = connector.registerListener("crash", listener)
      if (handle != null) {
        Log.w(
          "FirebaseCrashlytics",
          "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.",
          null
        )
      }
    }
    if (handle != null) {
      logger.debug("Registered Firebase Analytics listener.")
      val breadcrumbReceiver = BreadcrumbReceiver()
      // Wraps the origin logger built from the connector, using millisecond time units.
      val blockingLogger = BlockingEventLogger(originLogger, TimeUnit.MILLISECONDS)
      // Holding the proxy's lock while draining pendingHandlers and swapping in the new receiver
      // and logger means code that also synchronizes on the proxy sees either the old state or the
      // complete new one.
      synchronized(proxy) {
        // Hand over handlers queued before analytics became available
        for (handler in proxy.pendingHandlers) {
          breadcrumbReceiver.register(handler)
        }
        listener.breadcrumbReceiver = breadcrumbReceiver
        listener.originReceiver = blockingLogger
        proxy.breadcrumbSource = breadcrumbReceiver
        proxy.eventLogger = blockingLogger
      }
    } else {
      // Reached only when both registration attempts return null.
      logger.warn("Could not register Firebase Analytics listener; a listener is already registered.", null)
    }
  }

  /**
   * Ignores its input and returns an already completed task that holds the response stored in
   * source.
   */
  override fun then(o: Any?): Task<Any?> {
    val response = source as com.google.firebase.remoteconfig.internal.b_2.a_2
    return Tasks.forResult<Any?>(response)
  }

  /**
   * Runs the stored no-argument callback; the reply content itself is not used.
   */
  override fun onReply(o: Any?) {
    val callback = source as () -> Unit
    callback.invoke()
  }

  /**
   * Expects a list whose first two entries are strings and passes them to submit. It replies with
   * the value from m1_2.s(null), or with the wrapped error if submit throws. A message that is too
   * short or of the wrong type fails in the casts before the try, so no reply is sent.
   */
  override fun handleRequest(message: Any?, reply: Reply) {
    val api = source as HostApi
    val args = message as List<Any?>
    val first = args[0] as String
    val second = args[1] as String
    val result = try {
      api.submit(first, second)
      m1_2.s(null)
    } catch (e: Throwable) {
      ErrorWrapper.wrap(e)
    }
    reply.reply(result)
  }

  /**
   * Copies a finished task's outcome into the completion source: the result on success, the
   * exception on failure. A task that failed with no exception, such as a cancelled one, leaves
   * the source untouched. Always returns null.
   */
  override fun then(task: Task<Any?>): Any? {
    val completion = source as TaskCompletionSource<Any?>
    if (task.isSuccessful) {
      completion.setResult(task.result)
    } else if (task.exception != null) {
      completion.setException(task.exception!!)
    }
    return null
  }

  /**
   * Treats l as microseconds and converts it to a sample index, clamped to 0 through totalSamples
   * - 1. Multiplying before dividing keeps sub-second precision; for example, 500000 at a rate of
   * 44100 gives 22050.
   */
  override fun clampPosition(l: Long): Long {
    val fields = source as FlacStreamInfo
    return MediaUtil.constrainValue(l * fields.sampleRate / 1000000L, 0L, fields.totalSamples - 1L)
  }

  /**
   * Kinds 0 and 1 show the feedback dialog through the FAQ or settings screen's fragment manager.
   * Kind 2 passes the dialog and the prompt's checked state to its onClick. Any other kind passes
   * AppState.current() to an optional callback and does nothing when that callback is null.
   */
  override fun onResult(o: Any?) {
    when (kind) {
      0 -> {
        val activity = source as FAQActivity
        val dialog = o as BaseDialog
        val supportFragmentManager = activity.supportFragmentManager
        FeedbackActivity.showFeedback(dialog, supportFragmentManager, null)
      }
      1 -> {
        val activity = source as SettingActivity
        val dialog = o as BaseDialog
        val supportFragmentManager = activity.supportFragmentManager
        FeedbackActivity.showFeedback(dialog, supportFragmentManager, null)
      }
      2 -> {
        val popup = source as PromptDialog
        val dialog = o as BaseDialog
        val checked = popup.checked
        popup.onClick.invoke(dialog, checked)
      }
      else -> {
        val callback = source as ((Any?) -> Unit)?
        if (callback != null) {
          callback.invoke(AppState.current())
        }
      }
    }
  }

  /**
   * Kind 4 sends the cue list held in source to the player listener, and kind 5 sends the caption
   * group.
   */
  override fun invoke(listener: Any?) {
    when (kind) {
      4 -> (listener as PlayerApi.Listener).onCueList(source as List<Nothing>)
      5 -> (listener as PlayerApi.Listener).onCueGroup(source as CaptionGroup)
      else -> listener as PlaybackObserver
    }
  }

  /**
   * Sends the exception held in source to the given DRM event dispatcher.
   */
  override fun accept(o: Any?) {
    (o as DrmEvents.Dispatcher).dispatchError(source as Exception)
  }

  /**
   * Runs as the guarded section, clearing the uploader's stored metrics; there is no result, so it
   * returns null.
   */
  override fun execute(): Any? {
    (source as Uploader).metricsStore.resetMetrics()
    return null
  }
}
