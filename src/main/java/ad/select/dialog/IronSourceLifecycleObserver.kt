/*
 * Forwards a host's resume and pause events to the IronSource SDK for the current activity. It is
 * registered as a lifecycle observer, and on each callback it asks the supplier for the activity
 * and skips the call when that is null. Equality and hash follow only the lifecycle, so two
 * observers of the same lifecycle count as duplicates in sets and maps.
 */
package ad.select.dialog

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.ironsource.mediationsdk.IronSource

/**
 * The activity is read through a function at each callback, so the observer keeps no direct
 * reference to it.
 */
class IronSourceLifecycleObserver(
    private val lifeCycle: Lifecycle,
    private val activity: () -> Activity?
) : DefaultLifecycleObserver {

    override fun onResume(owner: LifecycleOwner) {
        activity()?.let {
            IronSource.onResume(it)
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        activity()?.let {
            IronSource.onPause(it)
        }
    }

    /**
     * Compares only lifeCycle, so observers holding different activity suppliers are still equal.
     */
    override fun equals(other: Any?): Boolean {
        return this.lifeCycle == (other as? IronSourceLifecycleObserver)?.lifeCycle
    }

    override fun hashCode(): Int {
        return lifeCycle.hashCode()
    }
}
