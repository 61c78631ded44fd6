/*
 * Splits the framework's view callbacks into narrower ones: the final overrides forward to two
 * abstract methods, so a subclass builds its view without the saved state and sets it up with the
 * host activity instead of the view.
 */
package b

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** Base of the app's fragments: [onCreateView] builds the view, [onViewCreated] gets the activity. */
abstract class BaseFragment : Fragment() {
    abstract fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View

    abstract fun onViewCreated(activity: FragmentActivity, savedInstanceState: Bundle?)

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        onCreateView(inflater, container)

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireActivity throws when the fragment has no activity.
        onViewCreated(requireActivity(), savedInstanceState)
    }
}
