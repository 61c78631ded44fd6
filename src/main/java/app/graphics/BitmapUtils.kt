package app.graphics

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.net.Uri
import app.AppContext

/**
 * Bitmap utility functions:
 *   - **toArgb8888()** — converts any bitmap config to ARGB_8888.
 *   - **padToEvenSize()** — ensures both dimensions are even.
 */
object BitmapUtils {

    /**
     * If the bitmap is already ARGB_8888 it is returned as-is (zero copy).
     * Otherwise a new ARGB_8888 bitmap is created, the original is drawn onto it,
     * and the new bitmap is returned.
     */
    @JvmStatic
    fun toArgb8888(bitmap: Bitmap): Bitmap {
        if (bitmap.config == Bitmap.Config.ARGB_8888) return bitmap

        val argb = Bitmap.createBitmap(
            bitmap.width,
            bitmap.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(argb)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        return argb
    }

    /** Reads a picture of the app's assets, given as file:///android_asset/<name>; null when it is not there. */
    fun loadBitmap(url: String): Bitmap? = runCatching {
        AppContext.context.assets.open(url.removePrefix("file:///android_asset/")).use { BitmapFactory.decodeStream(it) }
    }.getOrNull()

    /** Reads the picture at [uri]; null when it cannot be read. */
    fun loadBitmap(uri: Uri): Bitmap? = decodeUri(uri)

    /**
     * Ensures both width and height are even numbers.
     * If either is odd, the bitmap is scaled up by 1 pixel on that axis.
     * Returns the original bitmap when no padding is needed (zero copy).
     */
    @JvmStatic
    fun padToEvenSize(bitmap: Bitmap): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        val newW = if (w % 2 == 0) w else w + 1
        val newH = if (h % 2 == 0) h else h + 1

        if (newW == w && newH == h) return bitmap

        // Scale up by stretching to the even size
        val sx = newW.toFloat() / w
        val sy = newH.toFloat() / h
        val matrix = Matrix().apply { postScale(sx, sy) }
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true)
    }

    /** A new empty bitmap of the given size. */
    @JvmStatic
    fun createBitmap(width: Int, height: Int, config: Bitmap.Config = Bitmap.Config.ARGB_8888): Bitmap =
        Bitmap.createBitmap(width, height, config)

    /** Decodes the picture at [uri] (file or content), or null when it cannot be read. */
    @JvmStatic
    fun decodeUri(uri: Uri): Bitmap? = runCatching {
        AppContext.context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
    }.getOrNull()

    /** Whether the picture may have transparent pixels. */
    fun hasTransparency(bitmap: Bitmap) = bitmap.hasAlpha()

    /** Loads the picture at [uri]. */
    fun load(uri: Uri): Bitmap? = decodeUri(uri)

    /** Writes [bitmap] as PNG into the folder of [type], under [name] (a new name when empty). */
    fun saveBitmap(bitmap: Bitmap?, name: String, type: imageio.OutputType): Uri? =
        bitmap?.let { storage.ImageFiles.saveBitmap(it, type.folder, name.ifEmpty { storage.ImageFiles.randomName() }) }
}
