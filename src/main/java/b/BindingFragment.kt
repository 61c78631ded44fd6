package b

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/** A fragment whose view comes from a view binding; [binding] is null while it has no view. */
abstract class BindingFragment : BaseFragment() {
    var binding: ViewBinding? = null

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding

    /** Stops what the views run before they go. */
    open fun releaseViews() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View =
        createBinding(inflater, container).also { binding = it }.root

    override fun onDestroyView() {
        releaseViews()
        super.onDestroyView()
        binding = null
    }
}
