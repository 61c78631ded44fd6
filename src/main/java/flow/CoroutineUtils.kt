package flow

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** Collects [flow] into [collector] while [owner] lives. */
object CoroutineUtils {
    fun <T> observe(flow: Flow<T>, owner: LifecycleOwner, collector: kotlinx.coroutines.flow.FlowCollector<T>) {
        owner.lifecycleScope.launch { flow.collect(collector) }
    }
}
