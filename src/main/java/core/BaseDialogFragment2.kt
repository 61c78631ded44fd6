package core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding

/** A dialog fragment over a view binding: [onCreateContentView] makes it, [bindActions] wires it. */
abstract class BaseDialogFragment2<VB : ViewBinding> : DialogFragment() {
    lateinit var binding: VB

    abstract fun onCreateContentView(inflater: LayoutInflater, group: ViewGroup?): VB

    abstract fun bindActions()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = onCreateContentView(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindActions()
    }

    /** Shows the dialog unless the state of [manager] is already saved. */
    fun showSafely(manager: androidx.fragment.app.FragmentManager, tag: String?) {
        if (!manager.isStateSaved) show(manager, tag)
    }
}
