/*
 * Holds an id, width, height and byte array for an effect texture. When invoked as a no-argument
 * function, it hands all four unchanged to the native beauty filter.
 */
package ai.photoeditor.retouch.enhance.photo.generator.beautylib

import ai.photoeditor.retouch.enhance.photo.generator.beautylib.interop.GPUPixel
import kotlin.jvm.internal.Lambda

/**
 * Passes effect texture data to the beauty filter.
 */
internal class SetEffectTextureAction(
    private val textureId: Int,
    private val textureWidth: Int,
    private val textureHeight: Int,
    private val textureData: ByteArray
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        GPUPixel.nativeBeautyFilterSetEffectTexture(textureId, textureWidth, textureHeight, textureData)
    }
}
