/*
 * Builds the native pipeline from a bitmap. It loads the bitmap as the source image, creates the
 * beauty, skin and background-colour filters and a raw-data output, and assembles the basic
 * pipeline. It then marks the render view as initialized and asks it to draw.
 * BeautyHelperDelegateAction wraps it as a plain function.
 */
package ai.photoeditor.retouch.enhance.photo.generator.beautylib

import ai.photoeditor.retouch.enhance.photo.generator.beautylib.interop.GPUPixel
import android.graphics.Bitmap
import kotlin.jvm.internal.Lambda

/**
 * Creates the source image, the filters and the basic pipeline, then marks the view as initialized.
 */
internal class InitPipelineAction(
    private val renderContext: BeautyHelper.RenderContext,
    private val bitmap: Bitmap
) : Lambda<Unit>(0), () -> Unit {

    override fun invoke() {
        GPUPixel.nativeSourceImageCreateFromMemory(bitmap)
        GPUPixel.nativeBeautyFilterCreate()
        GPUPixel.nativeSkinFilterCreate()
        GPUPixel.nativeBackgroundColorFilterCreate()
        GPUPixel.nativeTargetRawDataOutputCreate()
        GPUPixel.nativePipelineBasicCreate()
        renderContext.renderView.setInit(true)
        renderContext.renderView.requestRender()
    }
}
