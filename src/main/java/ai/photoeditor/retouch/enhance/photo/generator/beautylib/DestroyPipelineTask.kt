/*
 * Runnable that detaches all targets from the native source image, destroys the native pipeline,
 * then resumes the suspended coroutine with Unit, logging before and after.
 */
package ai.photoeditor.retouch.enhance.photo.generator.beautylib

import ai.photoeditor.retouch.enhance.photo.generator.beautylib.interop.GPUPixel
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import strings.StringDecoder

/**
 * Tears down the native pipeline and resumes the waiting coroutine.
 */
internal class DestroyPipelineTask(
    private val continuation: Continuation<Unit>
) : Runnable {
    override fun run() {
        BeautyHelper.log(StringDecoder.decode("", ""))
        GPUPixel.nativeSourceImageRemoveAllTargets()
        GPUPixel.nativeDestroy()
        BeautyHelper.log(StringDecoder.decode("", ""))
        // Call run at most once, since a continuation may be resumed only once.
        continuation.resume(Unit)
    }
}
