/*
 * Declares the JNI entry points of a native imaging library as one Kotlin singleton, and all it
 * does is forward bitmaps, float settings, texture bytes with sizes, gesture values and a callback
 * object to native code. Accessing any member first runs the initializer, which loads the library,
 * so no external call can run before loading.
 */
package ai.photoeditor.retouch.enhance.photo.generator.beautylib.interop

import android.graphics.Bitmap

import androidx.annotation.Keep

import strings.StringDecoder

@Keep
object GPUPixel {
    init {
        System.loadLibrary(StringDecoder.decode("", ""))
    }

    /**
     * Kotlin default values never reach JNI, so the native side always receives both arguments,
     * with isSaveCache false when the caller leaves it out.
     */
    external fun nativeSourceImageCreateFromMemory(
        bmp: Bitmap,
        isSaveCache: Boolean = false,
    )

    external fun nativeSourceImageRender()
    external fun nativeSourceImageRemoveAllTargets()
    external fun nativeTargetViewCreate()
    external fun nativeTargetViewSetFillMode(fillMode: Int)

    external fun nativeTargetViewGetInfo(): FloatArray

    external fun nativeTargetViewSizeChanged(width: Int, height: Int)

    external fun nativePipelineBasicCreate()
    external fun nativePipelineBeautyCreate()

    external fun nativeBeautyFilterCreate()
    external fun nativeBeautyFilterSetIntensity(intensity: Float)


    external fun nativeSkinFilterCreate()
    external fun nativeSkinFilterSetSmoothIntensity(intensity: Float)
    external fun nativeSkinFilterSetSkinWhiteIntensity(intensity: Float)
    external fun nativeSkinFilterSetTeethWhiteIntensity(intensity: Float)
    external fun nativeSkinFilterSetNewTeethWhiteIntensity(intensity: Float)
    external fun nativeSkinFilterSetSkinMaskThreshold(intensity: Float)
    external fun nativeSkinFilterSetSkinMaskTexture(
        textureId: Int,
        width: Int,
        height: Int,
        data: ByteArray
    )

    external fun nativeBackgroundColorFilterCreate()

    external fun nativeBeautyFilterSetEffectTexture(
        textureId: Int,
        width: Int,
        height: Int,
        data: ByteArray
    )

    external fun nativeDestroy()

    // Raw output callback
    external fun nativeTargetRawDataOutputCreate()
    external fun nativeTargetRawDataSetCallback(callback: RawOutputCallback)

    // gesture action
    external fun nativeSetScaleFactor(factor: Float)
    external fun nativeSetTranslateDistance(x: Float, y: Float)
    external fun nativeResetMVPMatrix()

    external fun nativeSetModeType(modeType : String)


}
