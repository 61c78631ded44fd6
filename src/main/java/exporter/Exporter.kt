package exporter

import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.AppContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.File

/** Runs an export ([data]) for [activity], then reports success or the error. */
object Exporter {
    fun launch(activity: FragmentActivity, data: suspend () -> Unit, onExportSuccess: () -> Unit, onSaveError: (Throwable) -> Unit) {
        activity.lifecycleScope.launch {
            runCatching { data() }.onSuccess { onExportSuccess() }.onFailure(onSaveError)
        }
    }
}

/** Where an export goes: the file name in the gallery ([name]) and the folder ([folder], default Movies). */
class ExportParams(val name: String, val folder: String?)

/** Copies the video at [path] into the device's gallery (MediaStore); the new item's uri. */
class ExportVideoBlock(private val path: String?, private val params: ExportParams, private val unused: Any?) : suspend (CoroutineScope) -> Uri? {
    override suspend fun invoke(scope: CoroutineScope): Uri? {
        val source = path ?: error("no video")
        val resolver = AppContext.context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Video.Media.DISPLAY_NAME, params.name.ifEmpty { "video" } + ".mp4")
            put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            if (Build.VERSION.SDK_INT >= 29) put(MediaStore.Video.Media.RELATIVE_PATH, params.folder ?: "Movies")
        }
        val target = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values) ?: error("no gallery item")
        try {
            val input = if (source.startsWith("/")) File(source).inputStream() else resolver.openInputStream(Uri.parse(source))!!
            input.use { inStream -> resolver.openOutputStream(target)!!.use { inStream.copyTo(it) } }
        } catch (e: Throwable) {
            resolver.delete(target, null, null)
            throw e
        }
        return target
    }
}
