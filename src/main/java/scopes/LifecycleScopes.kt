package scopes

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

/** The coroutine scope of a screen's lifecycle. */
object LifecycleScopes {
    fun scopeOf(owner: LifecycleOwner) = owner.lifecycleScope
}
