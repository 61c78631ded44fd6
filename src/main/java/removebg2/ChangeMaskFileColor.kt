package removebg2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import app.AppContext

/**
 * Turns the server's mask file at [uri] into an alpha mask: each pixel's brightness becomes its
 * alpha (white keeps, black cuts). Null when the file cannot be read.
 */
fun changeMaskFileColor(uri: Uri): Bitmap? {
    val source = AppContext.context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return null
    val pixels = IntArray(source.width * source.height)
    source.getPixels(pixels, 0, source.width, 0, 0, source.width, source.height)
    for (i in pixels.indices) {
        val p = pixels[i]
        pixels[i] = Color.argb((Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000, 0, 0, 0)
    }
    return Bitmap.createBitmap(pixels, source.width, source.height, Bitmap.Config.ARGB_8888)
}
