package resume

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.withResumed
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Runs a step once a screen is resumed. */
object ResumeLauncher {
    /** Runs [block] when [lifecycle] is resumed; its argument says whether it had to wait for that. */
    fun launchWhenResumed(lifecycle: Lifecycle, label: String, block: suspend (Boolean) -> Unit): Job =
        lifecycle.coroutineScope.launch {
            val waited = !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
            lifecycle.withResumed {}
            block(waited)
        }
}
