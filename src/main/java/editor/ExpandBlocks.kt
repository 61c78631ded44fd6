package editor

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.expand.ExpandRetouchViewModel
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import app.AppContext
import kotlinx.coroutines.CoroutineScope
import result.ExpandResult
import retouch.ExpandTask
import storage.ImageFiles
import java.io.File

/**
 * Composes an Expand result: the generated picture [originPath] at the task's size, with the
 * user's own picture put back in its place [mask]; the composed file is stored in the history.
 */
class ExpandCompositeBlock(
    private val originPath: String,
    private val info: ExpandTask,
    private val vm: ExpandRetouchViewModel,
    private val maskPath: String,
    private val mask: Rect,
    private val uris: List<String>,
) : suspend (CoroutineScope) -> ExpandResult? {
    override suspend fun invoke(scope: CoroutineScope): ExpandResult? {
        val generated = File(originPath).inputStream().use { BitmapFactory.decodeStream(it) } ?: return null
        val source = info.uri?.let { uri -> AppContext.context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } } ?: return null
        val width = source.width + mask.left + mask.right
        val height = source.height + mask.top + mask.bottom
        val out = Bitmap.createScaledBitmap(generated, width, height, true).copy(Bitmap.Config.ARGB_8888, true)
        Canvas(out).drawBitmap(source, mask.left.toFloat(), mask.top.toFloat(), null)
        val file = File(ImageFiles.imageDir, File(maskPath).nameWithoutExtension + "_expand.png")
        file.outputStream().use { out.compress(Bitmap.CompressFormat.PNG, 100, it) }
        vm.save(file.path)
        return ExpandResult(listOf(file.path) + uris)
    }
}

/** Ends a failed Expand run: the screen gets an empty result. */
class ExpandResetBlock(private val vm: ExpandRetouchViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = vm.countFlow.emit(null)
}
