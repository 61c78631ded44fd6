/*
 * Receives callbacks from many unrelated interfaces in one class, where the target object and the
 * integer type select the behavior. Each overridden method casts target, and often its argument,
 * to the type its branch expects, so a mismatched pair fails with ClassCastException at call time.
 * The branches cover mapping or recording dropped events, camera-capture and pending-result
 * handling, playback updates, message-channel replies, toggles, and Task continuations. Unlisted
 * types fall through to a default branch in each method.
 */
package ad.select.dialog

import android.database.Cursor
import android.net.Uri
import android.util.Log
import androidx.datastore.preferences.protobuf.m1_2
import bridge.HostApi
import camera.CameraCapture
import channel.MessageChannel
import channel.ReplySink
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl
import com.applovin.impl.tl_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.ironsource.kd_2
import com.ironsource.od_2
import com.ironsource.sdk.controller.v_2
import common.CommonUtils
import config.RemoteSettings
import configstore.ConfigSnapshot
import engine.PlayerEngine
import eventstore.EventStore
import experiments.AbTestingException
import java.util.ArrayList
import java.util.concurrent.CountDownLatch
import listeners.ListenerList
import mapping.Mapper
import org.json.JSONException
import paths.CachePathHost
import paths.PathApi
import playback.PlaybackInfo
import playback.PlaybackState
import result.ResultCallback
import stats.DroppedEvent
import switches.SwitchController
import toggle.ToggleView

// type 决定 target 的实际类型以及要执行的回调
class CallbackDispatcher(
    val target: Any?,
    val type: Int)
    : ResultCallback, ListenerList.Event,
    Mapper,
    ToggleView.Listener,
    EventStore.Operation,
    Continuation<Any?, Any?>,
    od_2,
    MessageChannel.Handler,
    MessageChannel.Reply
{
    // Passes target and the event straight through; type is not consulted.
    override fun a(event: kd_2) {
        v_2.b(target as v_2, event)
    }

    // Types 7 and 8 return the delegated mapping result. Every other type treats target as an
    // EventStore and adapter as a Cursor, records each row as dropped, and returns null.
    override fun apply(adapter: Any?) : Any?{
        when(type) {
            7->return com.applovin.impl.sdk.ad.b_2.z(target as Mapper, adapter as tl_2)
            8->return AppLovinNativeAdImpl.b(target as AppLovinNativeAdImpl, adapter as tl_2)
        }
        val store = target as EventStore
        val cursor = adapter as Cursor
        // Column 0 is read as an int and column 1 as a string, so the query behind the cursor must
        // select them in that order.
        while (cursor.moveToNext()) {
            store.recordDropped(
                cursor.getInt(0),
                DroppedEvent.Reason.MESSAGE_TOO_OLD,
                cursor.getString(1))
        }
        return null
    }

    override fun onResult(data: Any?) {
        when(type) {
            // Type 0 only clears the fragment's awaitingResult flag and ignores data.
            0 -> {
                val fragment = target as AdSelectDialogFragment2
                fragment.awaitingResult = false
            }
            else->{
                // Other types expect a Boolean. On success, a non-null photoUri goes to
                // onCaptured. On failure, the photo file is scheduled for deletion at JVM exit and
                // onCaptured is not called.
                val capture = target as CameraCapture
                val success = data as Boolean
                val uri: Uri? = if(success) capture.photoUri else {
                    capture.photoFile?.deleteOnExit()
                    null
                }
                uri?.let { capture.onCaptured.invoke(it) }
            }
        }
    }

    override fun reply(p: Any?) {
        // The reply payload is ignored; target must be a no-argument function.
        val callback = target as () -> Unit
        callback.invoke()
    }

    override fun onToggle(enabled: Boolean) {
        val controller = target as SwitchController
        // The checked state is applied before listeners are notified.
        controller.applyChecked(enabled)
        controller.notifyChecked(enabled)
    }

    override fun onMessage(data: Any?, result: ReplySink) {
        when(type) {
            // Calls the host API with the first list element as a String. It sends the result
            // passed through m1_2.s, or the wrapped error if either step throws.
            16 -> {
                val api = target as HostApi
                val args = data as List<*>
                val arg = args[0] as String
                val wrapped = try {
                    m1_2.s(api.call(arg))
                } catch (e: Throwable) {
                    CommonUtils.wrapError(e)
                }
                result.send(wrapped)
            }
            else-> {
                // Replies with a one-element list holding the cache directory path. A failing cast
                // or lookup replaces the list with PathApi's error wrapper.
                val api = target as PathApi.Host
                var wrapped: ArrayList<Any?> = ArrayList()
                try {
                    wrapped.add(0, (api as CachePathHost).context.cacheDir.path)
                } catch (e: Throwable) {
                    wrapped = PathApi.wrapError(e)
                }
                result.send(wrapped)
            }
        }
    }

    override fun invoke(data: Any?){
        when(type) {
            // data is the listener and target the source. Type 2 sends primaryState, type 3 sends
            // the owner's secondaryState, type 4 sends target itself, and other types do nothing.
            2-> (data as PlaybackState.Listener).onStateUpdated((target as PlayerEngine).primaryState)
            3-> (data as PlaybackState.Listener).onPropertyUpdated((target as PlayerEngine.Callbacks).owner.secondaryState)
            4-> (data as PlaybackState.Listener).onInfoUpdated(target as PlaybackInfo)
        }
    }

    override fun then(task: Task<Any?>):Any? {
        when(type) {
            // Type 11 counts down whatever the outcome. Type 12 copies success or failure with
            // try-set calls, which leave an already completed source unchanged; a failed task
            // without an exception is left uncopied.
            11 -> {
                (target as CountDownLatch).countDown()
                return null
            }
            12 -> {
                val source = target as TaskCompletionSource<Any?>
                if (task.isSuccessful) {
                    source.trySetResult(task.result)
                } else if (task.exception != null) {
                    source.trySetException(task.exception!!)
                }
                return null
            }
        }
        // On success, this resets the fetched cache to a finished task and deletes its file, each
        // under its own lock. It then pushes the activated snapshot's experiments to A/B testing.
        // Parse or update errors are only logged, and the result is still true.
        val settings = target as RemoteSettings
        return if (task.isSuccessful) {
            val cache = settings.fetchedCache
            synchronized(cache) {
                cache.cachedTask = Tasks.forResult(null)
            }
            val storage = cache.storage
            synchronized(storage) {
                storage.context.deleteFile(storage.fileName)
            }
            if (task.result != null) {
                val experimentsFromResponse = (task.result as ConfigSnapshot).experiments
                val abTesting = settings.abTesting
                if (abTesting != null) {
                    try {
                        abTesting.updateExperiments(
                            RemoteSettings.toExperimentMaps(
                                experimentsFromResponse
                            )
                        )
                    } catch (e: JSONException) {
                        Log.e("FirebaseRemoteConfig","Could not parse ABT experiments from the JSON response.",e)
                    } catch (e: AbTestingException) {
                        Log.w("FirebaseRemoteConfig","Could not update ABT experiments.",e)
                    }
                }
            } else {
                // A null snapshot is only logged; the method still returns true.
                Log.e("FirebaseRemoteConfig", "Activated configs written to disk are null.")
            }
            true
        }else
            false
    }
}
