/*
 * Builds a filter configuration from the adjustment sliders and an optional named filter, then
 * renders the bitmap through GpuImageRenderer. If rendering returns null, the input bitmap is
 * returned instead. Switch 2 keeps the base-64 flag false and the empty flag true. The copy
 * constructor creates fresh parameter objects, so editing one command's FilterParams does not
 * affect the other command.
 */
package app.editor

import android.graphics.Bitmap
import app.AppContext
import filters.FilterConfig
import gpu.GpuImageRenderer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import strings.StringDecoder

/**
 * Applies [adjustments] and [filter] to the bitmap.
 */
class GpuImageCmd(
    val adjustments: AdjustmentParams,
    val filter: FilterParams
) : BaseImageCmd(
    caseKind = 3,
    caseSaveBase64 = false,
    caseEmpty = true,
    caseSwitch = 2
), ImageCmd {

    init {
        StringDecoder.decode("", "")
        StringDecoder.decode("", "")
    }

    /**
     * Copies the values of [source], or uses defaults when it is null.
     */
    constructor(source: GpuImageCmd?) : this(
        adjustments = source?.adjustments?.let {
            AdjustmentParams(
                it.brightness, it.contrast, it.saturation, it.exposure,
                it.highlights, it.shadows, it.warmth, it.sharpness, it.vignette, it.grain
            )
        } ?: AdjustmentParams(),
        filter = source?.filter?.let {
            FilterParams(text = it.text, intensity = it.intensity)
        } ?: FilterParams()
    )

    /**
     * Maps the slider values to the filter configuration.
     */
    fun buildFilter(): FilterConfig {
        val a = adjustments
        val flt = FilterConfig()

        flt.brightness = a.brightness / 100.0f
        // For example, a contrast of 50 maps to 1 + 0.5 × 0.3 = 1.15.
        flt.contrast = 1.0f + (a.contrast / 100.0f) * 0.3f

        val dRaw = a.saturation / 100.0f
        // Positive values get a 1.05 boost, so 50 gives 1.525, while -50 gives 0.5.
        flt.saturation = 1.0f + if (dRaw > 0.0f) dRaw * 1.05f else dRaw

        flt.exposure = a.exposure / 100.0f

        // A highlights value of 40 gives (100 + 30) / 100 = 1.3, and a shadows value of -20 gives
        // (100 - 11) / 100 = 0.89.
        flt.highlights = (100.0f + a.highlights.toFloat() * 0.75f) / 100.0f
        flt.shadows = (100.0f + a.shadows.toFloat() * 0.55f) / 100.0f

        flt.warmth = a.warmth / 100.0f

        // A sharpness of 5 gives 0.5, and a vignette of 40 also gives 0.5.
        flt.sharpness = a.sharpness / 10.0f
        flt.vignette = a.vignette / 80.0f

        flt.grain = a.grain / 100.0f

        // With no filter name, the name and intensity keep FilterConfig's defaults; otherwise an
        // intensity of 75 becomes 0.75.
        filter.text?.let {
            flt.filterName = it
            flt.filterIntensity = filter.intensity / 100.0f
        }

        return flt
    }

    override suspend fun process(bitmap: Bitmap): Bitmap = withContext(Dispatchers.IO) {
        val context = AppContext.application
        val params = this@GpuImageCmd.buildFilter()

        val res = withContext(Dispatchers.IO) {
            GpuImageRenderer.render(context, bitmap, params)
        }
        res ?: bitmap
    }

    override fun toJson(): JSONObject {
        val root = JSONObject()
        root.put(StringDecoder.decode("", ""), adjustments.toJson())
        root.put(StringDecoder.decode("", ""), filter.toJson())
        return root
    }
}
