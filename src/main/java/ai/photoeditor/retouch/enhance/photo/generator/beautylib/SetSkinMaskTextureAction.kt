/*
 * Holds an id, width, height and byte array for a skin mask texture. When invoked as a no-argument
 * function, it hands all four unchanged to the native skin filter.
 */
package ai.photoeditor.retouch.enhance.photo.generator.beautylib

import ai.photoeditor.retouch.enhance.photo.generator.beautylib.interop.GPUPixel
import kotlin.jvm.internal.Lambda

/**
 * Passes skin mask texture data to the skin filter.
 */
internal class SetSkinMaskTextureAction(
    private val textureId: Int,
    private val textureWidth: Int,
    private val textureHeight: Int,
    private val textureData: ByteArray
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        GPUPixel.nativeSkinFilterSetSkinMaskTexture(textureId, textureWidth, textureHeight, textureData)
    }
}
