package ai.photoeditor.retouch.enhance.photo.generator.beautylib

import android.graphics.Bitmap
import app.graphics.BitmapUtils

/**
 * Prepares the source bitmap of the render context.
 */
internal class OriginalBitmapCoroutine(
    private val renderContext: BeautyHelper.RenderContext
) {

    operator fun invoke(): Bitmap? {
        return BitmapUtils.padToEvenSize(BitmapUtils.toArgb8888(renderContext.sourceBitmap))
    }
}
