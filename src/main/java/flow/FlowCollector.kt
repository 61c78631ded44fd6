package flow

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** Collects a flow in a scope: one collector per call. */
object FlowCollector {
    fun <T> collectIn(flow: Flow<T>, scope: CoroutineScope, block: suspend (T) -> Unit): Job =
        scope.launch { flow.collect { block(it) } }

    /** Collects in the view model's scope. */
    fun <T> collectWith(flow: Flow<T>, viewModel: ViewModel, block: suspend (T) -> Unit): Job =
        collectIn(flow, viewModel.viewModelScope, block)
}
