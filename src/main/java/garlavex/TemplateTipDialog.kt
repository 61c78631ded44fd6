package garlavex

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ai.photoeditor.retouch.enhance.photo.generator.R
import k2.TemplateItem

/** Before a template that needs no face: its name, and whether to go on with the photo ([onConfirm]) or not ([onCancel]). */
class TemplateTipDialog : DialogFragment() {
    var item: TemplateItem? = null
    var onCancel: () -> Unit = {}
    var onConfirm: () -> Unit = {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(item?.name)
            .setMessage(R.string.ai_filter_template_tip)
            .setPositiveButton(R.string.ai_filter_continue) { _, _ -> onConfirm() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> onCancel() }
            .create()

    override fun onCancel(dialog: android.content.DialogInterface) {
        super.onCancel(dialog)
        onCancel()
    }

    companion object {
        fun show(fm: FragmentManager, item: TemplateItem, onCancel: () -> Unit, onConfirm: () -> Unit) {
            TemplateTipDialog().apply {
                this.item = item
                this.onCancel = onCancel
                this.onConfirm = onConfirm
            }.show(fm, null)
        }
    }
}
