package app.eraser2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import app.editor.OperationTask
import storage.ImageFiles
import java.io.File

/** The server's result ([second], else [first]) at the size of the picture shown, as a file; null when it cannot be read. */
class ProcessEraserImageCoroutine(
    private val controller: EraserMenuGroupController,
    private val first: Uri,
    private val second: Uri,
) {
    suspend operator fun invoke(): Uri? {
        val result = listOf(second, first).firstNotNullOfOrNull { uri ->
            controller.context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } ?: return null
        val shown = OperationTask.getCurBitmapAtCursor()
        val sized = if (shown != null && (shown.width != result.width || shown.height != result.height))
            Bitmap.createScaledBitmap(result, shown.width, shown.height, true) else result
        val file = File(ImageFiles.imageDir, ImageFiles.randomName() + ".png")
        file.outputStream().use { sized.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }
}
