package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.viewbinding.ViewBinding

/** A dialog fragment over a view binding: [createViewBinding] makes it, [initView] fills it; [binding] is null once the view is gone. */
abstract class BaseDialogFragment<VB : ViewBinding> : AppCompatDialogFragment() {
    var binding: VB? = null

    abstract fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    abstract fun initView()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val created = createViewBinding(inflater, container)
        binding = created
        return created.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /** Shows the dialog unless the state of [manager] is already saved. */
    fun showDialog(manager: androidx.fragment.app.FragmentManager?, tag: String?) {
        if (manager != null && !manager.isStateSaved) show(manager, tag)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
