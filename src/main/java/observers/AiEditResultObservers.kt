package observers

import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.result.AiEditorResultActivity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import databinding.ModifyPanelBinding
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger

/** The credit tip's confirm button: runs [action]. */
class ConfirmListener(val action: () -> Unit)

/** The result screen's one-off events (none are sent yet). */
class EventsCollector(private val activity: AiEditorResultActivity, private val unused: Any?) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) = Unit
}

/** Shows or hides the modify panel. */
class ModifyStateCollector(private val activity: AiEditorResultActivity, private val unused: Any?) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        val state = if (value) View.VISIBLE else View.GONE
        activity.binding.flModifyContainer.visibility = state
        activity.binding.bgModify.visibility = state
    }
}

/** The recreate state in the modify panel: the panel shows while the recreate runs. */
class ProgressTask(private val activity: AiEditorResultActivity, private val panel: ModifyPanelBinding, private val radius: Int) : Runnable {
    override fun run() {
        panel.root.visibility = if (activity.isRecreating) View.VISIBLE else View.GONE
    }
}

/** Shows how many recreates are left on the credit button. */
class RemainingTimesCollector(private val activity: AiEditorResultActivity, private val unused: Any?) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        activity.binding.tvConsume.visibility = if (value == null) View.GONE else View.VISIBLE
        activity.binding.tvConsume.text = value?.toString()
    }
}

/** A report on the result (reasons and text) goes to the log. */
class ReportCallback(private val activity: AiEditorResultActivity, private val kind: Int) : (List<String>, String) -> Unit {
    override fun invoke(reasons: List<String>, text: String) = Logger.getInstance().log("report $reasons $text")
}

/** Loads the result picture into the preview; the loading cover goes once it is there. */
class ResultUriCollector(private val activity: AiEditorResultActivity, private val unused: Any?) : FlowCollector<Uri?> {
    override suspend fun emit(value: Uri?) {
        if (value == null) return
        Glide.with(activity).asBitmap().load(value).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                activity.binding.ivPhotoResult.setBitmap(resource, resource.hasAlpha())
                activity.binding.ivCover.visibility = View.GONE
            }

            override fun onLoadCleared(placeholder: Drawable?) = Unit
        })
    }
}
