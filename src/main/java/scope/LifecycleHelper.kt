package scope

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

/** The coroutine scope of a screen's lifecycle. */
object LifecycleHelper {
    fun scope(owner: LifecycleOwner) = owner.lifecycleScope
}
