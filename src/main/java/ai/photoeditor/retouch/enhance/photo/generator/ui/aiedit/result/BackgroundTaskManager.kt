package ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.result

import android.app.Activity
import android.os.Handler
import android.os.Looper

/** Posts the result screen's UI tasks on the main thread; [cancelAll] drops the pending ones. */
class BackgroundTaskManager {
    private val handler = Handler(Looper.getMainLooper())

    fun post(activity: Activity, task: Runnable) {
        if (!activity.isDestroyed) handler.post(task)
    }

    fun cancelAll() = handler.removeCallbacksAndMessages(null)
}
