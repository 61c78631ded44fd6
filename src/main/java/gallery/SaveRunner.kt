package gallery

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.AppContext
import com.bumptech.glide.Glide
import common.Toaster
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** How to save: the format, and an optional file name. */
class SaveTask(val format: SaveFormat, val name: String?)

/** Runs a save in [owner]'s scope and hands its outcome (null on failure) to [callback]. */
object SaveRunner {
    fun run(owner: LifecycleOwner, block: suspend () -> Any?, callback: (Any?) -> Unit) {
        owner.lifecycleScope.launch { callback(runCatching { block() }.getOrNull()) }
    }
}

/** Saves the picture at [uri] (a file, content or server address) into the gallery. */
class SaveToGalleryBlock(private val uri: Uri?, private val task: SaveTask, private val unused: Any?) : suspend (CoroutineScope) -> Uri? {
    override suspend fun invoke(scope: CoroutineScope): Uri? {
        val source = uri ?: return null
        val target = Glide.with(AppContext.context).asBitmap().load(source).submit()
        try {
            val bitmap: Bitmap = target.get()
            return GallerySaver.save(bitmap, task.format)
        } finally {
            Glide.with(AppContext.context).clear(target)
        }
    }
}

/** After a save: [onSaved] when it worked, else the save error message. */
class SaveCallback(private val kind: Int, private val activity: Activity, private val onSaved: () -> Unit) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        if (result != null) onSaved() else Toaster.show(activity, activity.getString(ai.photoeditor.retouch.enhance.photo.generator.R.string.ai_edit_save_failed))
    }
}
