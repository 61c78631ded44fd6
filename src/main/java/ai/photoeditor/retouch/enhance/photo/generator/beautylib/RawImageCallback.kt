/*
 * Receives raw pixel buffers from the native raw-data output and turns them into an ARGB_8888
 * bitmap. That bitmap completes a CompletableDeferred so that a coroutine can await the rendered
 * image.
 */
package ai.photoeditor.retouch.enhance.photo.generator.beautylib

import ai.photoeditor.retouch.enhance.photo.generator.beautylib.interop.RawOutputCallback
import android.graphics.Bitmap
import kotlinx.coroutines.CompletableDeferred

/**
 * Converts raw RGBA output into an ARGB bitmap and completes the deferred result with it.
 */
internal class RawImageCallback(
    private val deferred: CompletableDeferred<Bitmap>
) : RawOutputCallback {
    override fun onImageData(
        data: ByteArray,
        imageWidth: Int,
        imageHeight: Int,
        stride: Int,
        timestampMicros: Long
    ) {
        val bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888)
        val pixels = IntArray(imageWidth * imageHeight)
        var index = 0
        while (index < pixels.size) {
            // Four bytes per pixel with stride ignored, so data must hold at least width*height*4
            // bytes with no row padding.
            val base = index * 4
            // Bytes R,G,B,A are masked with 0xFF to drop Byte sign extension and repacked as ARGB:
            // [0x10,0x20,0x30,0xFF] gives 0xFF102030.
            pixels[index] = ((data[base + 3].toInt() and 0xFF) shl 24) or
                ((data[base].toInt() and 0xFF) shl 16) or
                ((data[base + 1].toInt() and 0xFF) shl 8) or
                (data[base + 2].toInt() and 0xFF)
            index += 1
        }
        bitmap.setPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight)
        // If the deferred is already completed, complete returns false and this bitmap is
        // discarded.
        deferred.complete(bitmap)
    }
}
