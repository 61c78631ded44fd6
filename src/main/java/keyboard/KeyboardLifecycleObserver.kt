package keyboard

import android.app.Activity
import androidx.core.view.ViewCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** Drops the keyboard tracking of the text box when its screen goes. */
object KeyboardLifecycleObserver : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        (owner as? Activity)?.window?.decorView?.let { ViewCompat.setWindowInsetsAnimationCallback(it, null) }
        owner.lifecycle.removeObserver(this)
    }
}
