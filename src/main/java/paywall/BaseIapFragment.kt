/*
 * Builds a paywall page's view through the subclass's createBinding, keeps the result in binding,
 * then runs initViews once the view exists.
 */
package paywall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/** The content of a paywall page (BaseIapActivity.createContentFragment) over its binding. */
abstract class BaseIapFragment<VB : ViewBinding> : Fragment() {
    /**
     * Set in onCreateView; reading it before then throws, as it is lateinit.
     */
    lateinit var binding: VB

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    open fun initViews() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createBinding(inflater, container).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = initViews()
}
