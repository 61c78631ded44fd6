package callbacks

import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.RightsTableView

/** The rights table [kind] (11) laid out: rows made before its titles were measured take their widths again. */
class RightsLayoutListener(private val view: RightsTableView, private val kind: Int) : () -> Unit {
    override fun invoke() = view.rightAdapter.notifyDataSetChanged()
}
