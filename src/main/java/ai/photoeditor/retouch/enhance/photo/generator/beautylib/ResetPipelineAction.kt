/*
 * Detaches every target from the native source image, builds the beauty pipeline, and asks the
 * helper to render again. RequestRenderDelegateAction wraps it as a plain function.
 */
package ai.photoeditor.retouch.enhance.photo.generator.beautylib

import ai.photoeditor.retouch.enhance.photo.generator.beautylib.interop.GPUPixel
import kotlin.jvm.internal.Lambda

/**
 * Rebuilds the beauty pipeline and requests a new render.
 */
internal class ResetPipelineAction(
    private val helper: BeautyHelper
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        GPUPixel.nativeSourceImageRemoveAllTargets()
        GPUPixel.nativePipelineBeautyCreate()
        helper.requestRender()
    }
}
