package util

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/** Collects the latest pair of [a] and [b] while the screen of this view lives. */
fun <A, B> View.collectWithScope(a: Flow<A>, b: Flow<B>, block: suspend (A, B) -> Unit) {
    (context as LifecycleOwner).lifecycleScope.launch { combine(a, b) { x, y -> x to y }.collect { block(it.first, it.second) } }
}
