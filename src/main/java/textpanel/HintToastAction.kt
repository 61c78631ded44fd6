/*
 * Shows a hint toast with a fixed icon and a dp_14 offset, choosing the message from the current
 * tab's ordinal. No toast appears while processing or on ordinal 3.
 */
package textpanel

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.view.View
import toast.ToastHelper

internal class HintToastAction(
    private val owner: TextStylesFragment,
    private val view: View,
) : () -> Unit {
    override fun invoke() {
        if (owner.isProcessing.value) return
        // Tab position 2 picks the hint by the sticker's text, position 3 shows none
        val resId = when (owner.tab.value.ordinal) {
            2 -> {
                // This branch uses a hard-coded resource id only when the editor's sticker exists
                // and has text. A null editorMode or sticker falls back to the select-part
                // message.
                if (owner.editorMode?.sticker?.value?.hasText() == true) {
                    2131952225
                } else {
                    R.string.text_toast_select_part
                }
            }
            3 -> return
            else -> R.string.text_toast_select_part
        }
        ToastHelper.show(
            messageResId = resId,
            iconResId = R.drawable.ic_iap_hint,
            dp10 = view.resources.getDimensionPixelOffset(R.dimen.dp_14)
        )
    }
}
