package lifecycleutil

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.withStarted
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Runs [block] once [lifecycle] is at least started (told whether it is resumed). */
object LifecycleRunner {
    fun runWhenActive(block: (CoroutineScope, Boolean) -> Unit, lifecycle: Lifecycle, unused: Any?) {
        lifecycle.coroutineScope.launch {
            lifecycle.withStarted { }
            block(this, lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))
        }
    }
}
