/*
 * Callback that resumes the held coroutine with true, answering its Boolean suspension.
 */
package app.ads2

import kotlinx.coroutines.CancellableContinuation

import kotlin.coroutines.resume

class ResumeTrueAction(private val continuation: CancellableContinuation<Boolean>) :
        Function0<Unit> {
    override fun invoke() {
        continuation.resume(true)
    }
}
