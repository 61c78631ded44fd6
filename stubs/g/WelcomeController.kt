// Stand-in for the in-house ad mediation's onboarding native-ad controller: the native slot reports no fill.
package g

import ai.photoeditor.retouch.enhance.photo.generator.ad.nativead.NativeStateParent
import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment

class WelcomeController(val host: Fragment, private val adEnabled: Boolean, val childState: () -> ChildState) {
    enum class ChildState { CARD, BANNER, NONE }

    private val loader = Loader()

    /** Whether a native ad is loaded: never, the slot reports no fill. */
    fun hasAd(): Boolean = false

    /** No ad to show: the slot stays hidden and the page shows without it. */
    fun bindAd(parent: NativeStateParent) {
        parent.visibility = View.GONE
    }

    fun adLoader(): Loader = loader

    class Loader {
        fun placement(): String = "welcome_native"

        fun detach(activity: Activity) {}

        fun clear() {}
    }
}
