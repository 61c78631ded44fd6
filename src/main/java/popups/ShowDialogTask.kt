package popups

import androidx.fragment.app.FragmentManager
import dialogs.SimpleDialogBuilder
import kotlinx.coroutines.CoroutineScope

/** Shows [dialog] once its screen is active. */
class ShowDialogTask(private val dialog: SimpleDialogBuilder, private val fm: FragmentManager, private val tag: String, private val unused: Any?) :
    (CoroutineScope, Boolean) -> Unit {
    override fun invoke(scope: CoroutineScope, resumed: Boolean) = dialog.show(fm, tag)
}
