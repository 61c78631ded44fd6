/*
 * Passes the given bitmap through BitmapUtils.toArgb8888 and then BitmapUtils.padToEvenSize,
 * returning that result, which may be null.
 */
package ai.photoeditor.retouch.enhance.photo.generator.beautylib

import android.graphics.Bitmap
import app.graphics.BitmapUtils

/**
 * Prepares the beautify result bitmap.
 */
internal class BeautifyResultCoroutine(
    private val bitmap: Bitmap
) {

    operator fun invoke(): Bitmap? {
        return BitmapUtils.padToEvenSize(BitmapUtils.toArgb8888(bitmap))
    }
}
