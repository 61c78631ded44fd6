// Stand-in for the native beauty pipeline (GPUPixel's JNI library, GL on the device), which the JVM lacks:
// it computes the beautified picture on the CPU from the source pixels, the skin mask and the intensities.
package ai.photoeditor.retouch.enhance.photo.generator.beautylib.interop

import android.graphics.Bitmap
import android.graphics.Color
import kotlin.math.roundToInt

/**
 * Each render recomputes the picture from the copied source, using the intensities and skin mask
 * last set. Here the create, size-change, effect-texture and translate calls do nothing, and
 * texture ids are ignored. The native pipeline instead builds and feeds GL filters and targets.
 * View info gives a zero origin with the source size.
 */
object GPUPixel {
    private var source: Bitmap? = null
    private var skinMask: Bitmap? = null
    private var callback: RawOutputCallback? = null
    private var beauty = 0f
    private var smooth = 0f
    private var skinWhite = 0f
    private var teethWhite = 0f

    /** The last rendered picture: what the target view shows. */
    var output: Bitmap? = null
        private set

    fun nativeSourceImageCreateFromMemory(bmp: Bitmap, isSaveCache: Boolean = false) {
        source = bmp.copy(Bitmap.Config.ARGB_8888, false)
        output = null
    }

    /** Renders the source through the filters into the target view and the raw output. */
    fun nativeSourceImageRender() {
        val src = source ?: return
        val w = src.width
        val h = src.height
        val pixels = IntArray(w * h).also { src.getPixels(it, 0, w, 0, 0, w, h) }
        val mask = skinMask?.let { Bitmap.createScaledBitmap(it, w, h, true) }
        val out = IntArray(pixels.size)
        for (y in 0 until h) for (x in 0 until w) {
            val i = y * w + x
            val c = pixels[i]
            var r = Color.red(c).toFloat(); var g = Color.green(c).toFloat(); var b = Color.blue(c).toFloat()
            val skin = mask?.let { Color.red(it.getPixel(x, y)) / 255f } ?: if (isSkin(c)) 1f else 0f
            if (smooth > 0f && skin > 0f) {
                // Skin smoothing: a 3x3 box blur blended in by the smoothing intensity.
                var sr = 0f; var sg = 0f; var sb = 0f; var n = 0
                for (dy in -1..1) for (dx in -1..1) {
                    val nx = x + dx; val ny = y + dy
                    if (nx in 0 until w && ny in 0 until h) {
                        val p = pixels[ny * w + nx]; sr += Color.red(p); sg += Color.green(p); sb += Color.blue(p); n++
                    }
                }
                val t = smooth * skin
                r += (sr / n - r) * t; g += (sg / n - g) * t; b += (sb / n - b) * t
            }
            if (skinWhite > 0f && skin > 0f) {
                val t = 0.5f * skinWhite * skin
                r += (255 - r) * t; g += (255 - g) * t; b += (255 - b) * t
            }
            if (beauty > 0f) {
                // Beauty: a soft brightening with a warmer tone.
                r += (255 - r) * 0.25f * beauty; g += (255 - g) * 0.15f * beauty; b += (255 - b) * 0.1f * beauty
            }
            if (teethWhite > 0f && r > 150 && g > 150 && b > 120) {
                // Teeth: bright, near-grey pixels lose their yellow.
                val grey = (r + g + b) / 3f
                b += (grey - b) * teethWhite; r += (grey - r) * teethWhite * 0.5f
            }
            out[i] = Color.argb(Color.alpha(c), r.roundToInt().coerceIn(0, 255), g.roundToInt().coerceIn(0, 255), b.roundToInt().coerceIn(0, 255))
        }
        val result = Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888)
        output = result
        callback?.let { cb ->
            val data = ByteArray(w * h * 4)
            out.forEachIndexed { i, c ->
                data[i * 4] = Color.red(c).toByte(); data[i * 4 + 1] = Color.green(c).toByte()
                data[i * 4 + 2] = Color.blue(c).toByte(); data[i * 4 + 3] = Color.alpha(c).toByte()
            }
            callback = null
            cb.onImageData(data, w, h, w * 4, System.nanoTime() / 1000)
        }
    }

    fun nativeSourceImageRemoveAllTargets() {
        callback = null
    }

    fun nativeTargetViewCreate() = Unit
    fun nativeTargetViewSizeChanged(width: Int, height: Int) = Unit
    fun nativeTargetViewGetInfo(): FloatArray = floatArrayOf(0f, 0f, (source?.width ?: 0).toFloat(), (source?.height ?: 0).toFloat())
    fun nativePipelineBasicCreate() = Unit
    fun nativePipelineBeautyCreate() = Unit
    fun nativeBeautyFilterCreate() = Unit
    fun nativeSkinFilterCreate() = Unit
    fun nativeBackgroundColorFilterCreate() = Unit
    fun nativeTargetRawDataOutputCreate() = Unit

    fun nativeBeautyFilterSetIntensity(intensity: Float) { beauty = intensity }
    fun nativeSkinFilterSetSmoothIntensity(intensity: Float) { smooth = intensity }
    fun nativeSkinFilterSetSkinWhiteIntensity(intensity: Float) { skinWhite = intensity }
    fun nativeSkinFilterSetNewTeethWhiteIntensity(intensity: Float) { teethWhite = intensity }

    /** The skin mask as RGBA bytes (red = skin). */
    fun nativeSkinFilterSetSkinMaskTexture(textureId: Int, width: Int, height: Int, data: ByteArray) {
        skinMask = Bitmap.createBitmap(IntArray(width * height) { Color.rgb(data[it * 4].toInt() and 0xFF, 0, 0) }, width, height, Bitmap.Config.ARGB_8888)
    }

    fun nativeBeautyFilterSetEffectTexture(textureId: Int, width: Int, height: Int, data: ByteArray) = Unit

    fun nativeTargetRawDataSetCallback(callback: RawOutputCallback) {
        this.callback = callback
    }

    fun nativeSetTranslateDistance(x: Float, y: Float) = Unit

    fun nativeDestroy() {
        source = null; skinMask = null; output = null; callback = null
        beauty = 0f; smooth = 0f; skinWhite = 0f; teethWhite = 0f
    }

    /** Without a skin mask: the common RGB skin-tone rule. */
    private fun isSkin(c: Int): Boolean {
        val r = Color.red(c); val g = Color.green(c); val b = Color.blue(c)
        return r > 95 && g > 40 && b > 20 && r > g && r > b && r - minOf(g, b) > 15 && r - g > 15
    }
}
