/*
 * Runnable that asks the native target view for its info array. It resumes a waiting coroutine
 * with a TargetViewInfo built from the four values in order.
 */
package ai.photoeditor.retouch.enhance.photo.generator.beautylib

import ai.photoeditor.retouch.enhance.photo.generator.beautylib.interop.GPUPixel
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import model.TargetViewInfo

/**
 * Reads the target view info; resumes with null unless exactly four values are returned.
 */
internal class TargetViewInfoTask(
    private val continuation: Continuation<TargetViewInfo?>
) : Runnable {
    override fun run() {
        val values = GPUPixel.nativeTargetViewGetInfo()
        // A null array or any other length, such as 3 or 5 elements, resumes with null instead of
        // building a TargetViewInfo.
        if (values != null && values.size == 4) {
            continuation.resume(
                TargetViewInfo(
                    values[0],
                    values[1],
                    values[2],
                    values[3]
                )
            )
        } else {
            continuation.resume(null)
        }
    }
}
