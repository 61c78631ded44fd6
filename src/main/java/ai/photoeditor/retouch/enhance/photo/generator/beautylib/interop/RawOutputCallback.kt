package ai.photoeditor.retouch.enhance.photo.generator.beautylib.interop

import androidx.annotation.Keep

/**
 * Callback interface for receiving raw pixel data from the native raw data output.
 */
@Keep
interface RawOutputCallback {
    fun onImageData(data: ByteArray, width: Int, height: Int, channels: Int, timestamp: Long)
}
