/*
 * Ties a view binding's lifetime to the fragment's view: onCreateView stores the binding made by
 * createBinding and returns its root, onViewCreated hands the host activity to initView, and
 * onDestroyView clears the reference so the destroyed views are not held.
 */
package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding

/** A fragment that shows a view binding made by [createBinding] and sets it up in [initView]. */
abstract class BindingFragment<VB : ViewBinding> : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    var binding: VB? = null

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VB
    abstract fun initView(activity: FragmentActivity, savedInstanceState: Bundle?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createBinding(inflater, container).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = initView(requireActivity(), savedInstanceState)

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
