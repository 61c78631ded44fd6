/*
 * Finds a media item's width-to-height ratio, first from an image's bounds alone, then from video
 * metadata; any thrown error or missing size gives null.
 */
package extensions

import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri

/** Width / height of the picture or video at [uri]; null when it cannot be read. */
fun mediaAspectRatio(context: Context, uri: Uri): Double? = runCatching {
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    // A 1920×1080 image gives about 1.78. When the stream decodes as no image, its bounds stay at
    // zero or below and the video path is tried.
    if (options.outWidth > 0 && options.outHeight > 0) return@runCatching options.outWidth.toDouble() / options.outHeight
    MediaMetadataRetriever().run {
        try {
            setDataSource(context, uri)
            val width = extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toDouble() ?: return@runCatching null
            val height = extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toDouble() ?: return@runCatching null
            width / height
        } finally {
            release()
        }
    }
}.getOrNull()
