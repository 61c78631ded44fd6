package actions

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.aivideo.AIVideoEffectViewActivity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast

/** Save on the video screen (kind 11). */
class ClickObserver(private val activity: AIVideoEffectViewActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) = activity.saveToGallery()
}

/** Share on the video screen (kind 6): the saved video, else the generated one, to the system's share sheet. */
class ActionObserver(private val activity: AIVideoEffectViewActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val uri = activity.savedUri ?: activity.item?.videoUri?.let(Uri::parse) ?: return
        val send = Intent(Intent.ACTION_SEND).setType("video/*").putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(send, null))
    }
}

/** The video is in the gallery (kind 10). */
class SaveSuccessCallback(private val activity: AIVideoEffectViewActivity, private val kind: Int) : () -> Unit {
    override fun invoke() {
        activity.isSaving = false
        Toast.makeText(activity, R.string.ai_video_saved, Toast.LENGTH_SHORT).show()
    }
}

/** Saving failed (kind 7). */
class SaveErrorCallback(private val activity: AIVideoEffectViewActivity, private val kind: Int) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        activity.isSaving = false
        Toast.makeText(activity, R.string.ai_video_save_failed, Toast.LENGTH_SHORT).show()
    }
}

/** The report button (kind 1): the user picks reasons; [callback] gets them and the text. */
class ReportClickAction(private val kind: Int, private val fm: androidx.fragment.app.FragmentManager, private val callback: (List<String>, String) -> Unit) : (View) -> Unit {
    override fun invoke(view: View) {
        val reasons = view.resources.getStringArray(R.array.report_reasons)
        val chosen = BooleanArray(reasons.size)
        androidx.appcompat.app.AlertDialog.Builder(view.context)
            .setTitle(R.string.report_title)
            .setMultiChoiceItems(reasons, chosen) { _, which, checked -> chosen[which] = checked }
            .setPositiveButton(android.R.string.ok) { _, _ -> callback(reasons.filterIndexed { i, _ -> chosen[i] }, "") }
            .show()
    }
}
