/*
 * Resizes a fragment's bottom-sheet dialog once it is shown, using
 * AdSelectDialogFragment.DialogSizer with the fragment's current context.
 */
package ad.select.dialog

import android.app.Dialog
import android.content.DialogInterface
import com.google.android.material.bottomsheet.BottomSheetDialog

class ShowListener(
    val fragment: AdSelectDialogFragment2,
    dialog: BottomSheetDialog
) : DialogInterface.OnShowListener {

    val dialog: Dialog = dialog

    override fun onShow(di: DialogInterface) {
       AdSelectDialogFragment.DialogSizer.applyDialogWidth(fragment.context,dialog)
    }
}
