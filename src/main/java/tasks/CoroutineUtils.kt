package tasks

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Starts a coroutine in a scope. */
object CoroutineUtils {
    fun launch(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit) = scope.launch(block = block)
}
