package dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import i18n.LocalizedText
import model.GalleryArgs
import videoeffect.getTemplate

/** The effect's guide as a dialog: its description, and a button that goes on ([onConfirm]). */
class VideoEffectGuideDialog : DialogFragment() {
    var galleryArgs: GalleryArgs? = null
    var onConfirm: Runnable? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(LocalizedText.get(galleryArgs?.getTemplate()?.descriptionKey))
            .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm?.run() }
            .create()
}
