package imaging

import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.sqrt

/** Output sizes for bitmaps the editor creates. */
object SizeUtils {
    /** Largest number of pixels one edited picture may hold. */
    internal const val MAX_PIXELS = 4096 * 4096

    /** Keeps [width] x [height] at least 1 x 1 and within [MAX_PIXELS], keeping its aspect. */
    fun limitSize(width: Int, height: Int): Pair<Int, Int> {
        val w = max(width, 1)
        val h = max(height, 1)
        val pixels = w.toLong() * h
        if (pixels <= MAX_PIXELS) return w to h
        val scale = sqrt(MAX_PIXELS.toDouble() / pixels)
        return max((w * scale).roundToInt(), 1) to max((h * scale).roundToInt(), 1)
    }
}

/** Scales a small picture up so that its longer side is 1080 (as the eraser's first picture); others stay. */
fun enlargeIfNeeded(bitmap: android.graphics.Bitmap): android.graphics.Bitmap {
    if (bitmap.width >= 1080 || bitmap.height >= 1080) return bitmap
    val scale = 1080f / max(bitmap.width, bitmap.height)
    val (w, h) = SizeUtils.limitSize((bitmap.width * scale).roundToInt(), (bitmap.height * scale).roundToInt())
    return android.graphics.Bitmap.createScaledBitmap(bitmap, w, h, true)
}
