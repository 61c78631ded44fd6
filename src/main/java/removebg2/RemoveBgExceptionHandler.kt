/*
 * Coroutine exception handler for the remove-background job. It logs the failure under a fixed
 * tag, cancels the view model's delayed progress job so it cannot advance afterwards, and then
 * runs the caller's failure callback.
 */
package removebg2

import logging.Logger2
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.CoroutineContext

class RemoveBgExceptionHandler(
    private val viewModel: RemoveBgLoadingViewModel,
    private val onFailure: () -> Unit
) : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Logger2.logException("RetouchProcess-RemoveBg",exception)
        viewModel.uploadJob?.cancel()
        onFailure()
    }

}
