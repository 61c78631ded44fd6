// Stand-in for the GPU image renderer (no OpenGL on the JVM): computes the same adjustments on the CPU.
package gpu

import android.content.Context
import android.graphics.Bitmap
import filters.FilterConfig
import kotlin.math.hypot
import kotlin.math.pow

object GpuImageRenderer {

    /** Colour matrices (4 x 5, RGBA rows, offsets in 0..1) of the named filters. */
    private val FILTERS = mapOf(
        "mono" to floatArrayOf(0.299f, 0.587f, 0.114f, 0f, 0f, 0.299f, 0.587f, 0.114f, 0f, 0f, 0.299f, 0.587f, 0.114f, 0f, 0f, 0f, 0f, 0f, 1f, 0f),
        "sepia" to floatArrayOf(0.393f, 0.769f, 0.189f, 0f, 0f, 0.349f, 0.686f, 0.168f, 0f, 0f, 0.272f, 0.534f, 0.131f, 0f, 0f, 0f, 0f, 0f, 1f, 0f),
        "cool" to floatArrayOf(0.9f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0.02f, 0f, 0f, 1.1f, 0f, 0.05f, 0f, 0f, 0f, 1f, 0f),
        "vivid" to floatArrayOf(1.3f, -0.15f, -0.15f, 0f, 0f, -0.15f, 1.3f, -0.15f, 0f, 0f, -0.15f, -0.15f, 1.3f, 0f, 0f, 0f, 0f, 0f, 1f, 0f),
    )

    /** Names of the filters the renderer knows. */
    val filterNames: List<String> get() = FILTERS.keys.toList()

    /** Returns a new bitmap: [bitmap] with the adjustments and the filter of [config] applied. */
    fun render(context: Context, bitmap: Bitmap, config: FilterConfig): Bitmap? {
        val w = bitmap.width
        val h = bitmap.height
        val src = IntArray(w * h).also { bitmap.getPixels(it, 0, w, 0, 0, w, h) }
        val filter = config.filterName?.let { FILTERS[it] }
        val rgb = FloatArray(w * h * 3)
        for (i in src.indices) {
            val p = src[i]
            var r = (p shr 16 and 0xff) / 255f
            var g = (p shr 8 and 0xff) / 255f
            var b = (p and 0xff) / 255f
            // exposure, brightness, contrast
            val gain = 2f.pow(config.exposure)
            r = (r * gain + config.brightness - 0.5f) * config.contrast + 0.5f
            g = (g * gain + config.brightness - 0.5f) * config.contrast + 0.5f
            b = (b * gain + config.brightness - 0.5f) * config.contrast + 0.5f
            // saturation around the luminance
            var lum = 0.2125f * r + 0.7154f * g + 0.0721f * b
            r = lum + (r - lum) * config.saturation
            g = lum + (g - lum) * config.saturation
            b = lum + (b - lum) * config.saturation
            // warmth: red up, blue down
            r += 0.1f * config.warmth
            b -= 0.1f * config.warmth
            // shadows lift dark tones, highlights bright ones (1 = unchanged)
            lum = (0.2125f * r + 0.7154f * g + 0.0721f * b).coerceIn(0f, 1f)
            val tone = 1f + (config.shadows - 1f) * (1f - lum) * (1f - lum) + (config.highlights - 1f) * lum * lum
            r *= tone; g *= tone; b *= tone
            if (filter != null) {
                val k = config.filterIntensity
                val fr = filter[0] * r + filter[1] * g + filter[2] * b + filter[4]
                val fg = filter[5] * r + filter[6] * g + filter[7] * b + filter[9]
                val fb = filter[10] * r + filter[11] * g + filter[12] * b + filter[14]
                r += (fr - r) * k; g += (fg - g) * k; b += (fb - b) * k
            }
            rgb[i * 3] = r; rgb[i * 3 + 1] = g; rgb[i * 3 + 2] = b
        }
        val out = IntArray(w * h)
        val cx = w / 2f
        val cy = h / 2f
        val maxDist = hypot(cx, cy).coerceAtLeast(1f)
        for (y in 0 until h) for (x in 0 until w) {
            val i = y * w + x
            val v = 1f - config.vignette * smoothstep(0.3f, 0.75f, hypot(x - cx, y - cy) / maxDist * 0.7071f)
            val noise = config.grain * 0.2f * (hash(x, y) - 0.5f)
            val c = IntArray(3) { ch ->
                var value = rgb[i * 3 + ch]
                if (config.sharpness != 0f) {
                    // 4-neighbour sharpen (centre x (1 + 4s) minus s x each neighbour)
                    val n = rgb[(y * w + (x - 1).coerceAtLeast(0)) * 3 + ch] + rgb[(y * w + (x + 1).coerceAtMost(w - 1)) * 3 + ch] +
                        rgb[((y - 1).coerceAtLeast(0) * w + x) * 3 + ch] + rgb[((y + 1).coerceAtMost(h - 1) * w + x) * 3 + ch]
                    value = value * (1f + 4f * config.sharpness) - config.sharpness * n
                }
                ((value * v + noise).coerceIn(0f, 1f) * 255f + 0.5f).toInt()
            }
            out[i] = (src[i] and 0xff000000.toInt()) or (c[0] shl 16) or (c[1] shl 8) or c[2]
        }
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { setPixels(out, 0, w, 0, 0, w, h) }
    }

    private fun smoothstep(edge0: Float, edge1: Float, x: Float): Float {
        val t = ((x - edge0) / (edge1 - edge0)).coerceIn(0f, 1f)
        return t * t * (3f - 2f * t)
    }

    /** A fixed pseudo-random value in 0..1 for a pixel, so the grain is the same on each render. */
    private fun hash(x: Int, y: Int): Float {
        var n = x * 374761393 + y * 668265263
        n = (n xor (n ushr 13)) * 1274126177
        return ((n xor (n ushr 16)) and 0xffff) / 65535f
    }
}
