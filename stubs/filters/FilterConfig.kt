// Stand-in for the GPU filter library's parameter set: the values GpuImageCmd hands the renderer.
package filters

/** Render parameters; the defaults leave the picture unchanged. */
class FilterConfig {
    var brightness = 0f
    var contrast = 1f
    var saturation = 1f
    var exposure = 0f
    var highlights = 1f
    var shadows = 1f
    var warmth = 0f
    var sharpness = 0f
    var vignette = 0f
    var grain = 0f
    var filterName: String? = null
    var filterIntensity = 1f
}
