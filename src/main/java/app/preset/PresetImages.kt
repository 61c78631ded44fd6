package app.preset

import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import storage.ImageFiles

/** A sample photo the app offers: where to crop it and where its face is (relative rects). */
class Preset(val uri: Uri, val cropRect: RectF, val faceRect: RectF, val label: String)

/** The sample photos of the AI screens; this build ships none. */
object PresetImages {
    val presets: List<Preset> = emptyList()

    fun presetUris(): List<Uri> = presets.map { it.uri }

    /** Crops [bitmap] to the relative [cropRect] and saves it under [name]. */
    fun cropAndSave(bitmap: Bitmap, cropRect: RectF, faceRect: RectF, name: String): Uri {
        val left = (cropRect.left * bitmap.width).toInt()
        val top = (cropRect.top * bitmap.height).toInt()
        val width = ((cropRect.width() * bitmap.width).toInt()).coerceIn(1, bitmap.width - left)
        val height = ((cropRect.height() * bitmap.height).toInt()).coerceIn(1, bitmap.height - top)
        return ImageFiles.saveBitmap(Bitmap.createBitmap(bitmap, left, top, width, height), name)
    }
}

fun findPreset(uri: Uri): Preset = PresetImages.presets.first { it.uri == uri }
