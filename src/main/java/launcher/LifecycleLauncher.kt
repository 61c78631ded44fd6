/*
 * Starts a coroutine in the lifecycle's own scope that runs the block only while the lifecycle is
 * resumed.
 */
package launcher

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.whenResumed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** Runs a block in a lifecycle's scope once the lifecycle is resumed. */
object LifecycleLauncher {
    @Suppress("DEPRECATION")
    fun launch(lifecycle: Lifecycle, context: CoroutineContext?, block: suspend (CoroutineScope, Any?) -> Unit): Job =
        lifecycle.coroutineScope.launch(context ?: EmptyCoroutineContext) {
            // whenResumed holds the block until RESUMED and pauses it below that. The block gets
            // this scope and null.
            lifecycle.whenResumed { block(this, null) }
        }
}
