package photoadjust

import ai.photoeditor.retouch.enhance.photo.generator.ui.aivideo.PhotoAdjustmentActivity
import android.app.Activity
import android.graphics.Matrix
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.AppContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import logging.Logger
import logging.Logger2
import prefs.PrefsStore

/** A later screen finished with a result: the adjustment screen hands it back. */
class AdjustResultCallback(private val activity: Activity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            activity.setResult(Activity.RESULT_OK, result.data)
            activity.finish()
        }
    }
}

/** The step after the photos are chosen and adjusted: it runs the generation ([action]). */
object ConfirmFlow {
    fun proceed(action: Runnable) = action.run()
}

/** Per effect, whether its last photo showed the hand tip. */
class EditStore {
    fun putFlag(key: String, flag: Boolean) = PrefsStore.prefs(AppContext.context).edit().putBoolean("photo_adjust_$key", flag).apply()
}

/** An error of the screen's start-up work goes to the log. */
class StartupErrorHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) = Logger2.logException("photo adjust", exception)
}

/** Start-up of the adjustment screen: notes the page in the log. */
class StartupTask(private val activity: PhotoAdjustmentActivity, private val unused: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = Logger.getInstance().log("photo adjust ${activity.intent.extras?.keySet()}")
}

/** Notes which photos the screen was given. */
class SelectionTask(private val activity: PhotoAdjustmentActivity, private val unused: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        Logger.getInstance().log("photo adjust ${activity.imageSelection.key} ${activity.imageSelection.uris.size}/${activity.imageSelection.imageCount}")
}

/** The detected face is known: the preview marks it, and the confirm rule follows the picture from now on. */
class RegionFocusTask(private val face: Rect?, private val activity: PhotoAdjustmentActivity, private val unused: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val preview = activity.binding.ivPreview
        preview.faceBoundingBox = face
        preview.matrixChangeListeners.add(activity)
        activity.onMatrixChanged(preview.getRenderMatrix())
    }
}

/** Once the tips are laid out, the crop frame is put over the preview's 3:4 centre. */
class TipsLayoutListener(private val activity: PhotoAdjustmentActivity, private val tips: View) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        tips.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val preview = activity.binding.ivPreview
        val frame = activity.binding.ivCropFrame
        val rect = preview.getCenter34RectF()
        if (rect.isEmpty) return
        frame.layoutParams = frame.layoutParams.apply { width = rect.width().toInt(); height = rect.height().toInt() }
    }
}
