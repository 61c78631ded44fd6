/*
 * Bridges an Android OutcomeReceiver callback to a suspended coroutine, resuming it with either
 * the result or the error.
 */
package app.compat.sdk

import android.annotation.TargetApi
import android.os.Build
import android.os.OutcomeReceiver
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

@TargetApi(Build.VERSION_CODES.S)
class ContinuationOutcomeReceiver<R, E : Throwable>(
    private val continuation: CancellableContinuation<R>,
) : OutcomeReceiver<R, E>, AtomicBoolean(false) {
    override fun onError(error: E) {
        // The inherited flag flips only once, so the first outcome resumes the continuation and
        // any later callback is ignored.
        if (compareAndSet(false, true)) {
            continuation.resumeWithException(error)
        }
    }

    override fun onResult(result: R) {
        if (compareAndSet(false, true)) {
            continuation.resume(result)
        }
    }

    override fun toString(): String = "ContinuationOutcomeReceiver(outcomeReceived = ${get()})"
}
