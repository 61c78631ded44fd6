/*
 * Runs when the ad select dialog is shown and then sets the dialog's width.
 */
package ad.select.dialog

import android.content.DialogInterface
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * 监听dialog展示，修改dialog的宽度
 */
class BottomSheetShowListener(
    val fragment: AdSelectDialogFragment,
    val dialog: BottomSheetDialog
) : DialogInterface.OnShowListener {

    override fun onShow(di: DialogInterface) {
        // The width is applied in onShow because the dialog window exists by then; it uses the
        // fragment's context, which can be null once the fragment is detached.
        AdSelectDialogFragment.DialogSizer.applyDialogWidth(fragment.context, dialog)
    }
}
