/*
 * Handles uncaught failures in eraser coroutines by logging the exception, cancelling the
 * controller's progress job if there is one, and setting the generate state to FAILED.
 */
package app.eraser2

import logging.Logger2
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class EraserExceptionHandler(
    private val controller: EraserMenuGroupController
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Logger2.logException("RetouchProcess-Eraser", exception)
        controller.job?.cancel(null)
        controller.state.value = EraserMenuGroupController.GenerateState.FAILED
    }
}
