package app.media

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import b.BaseDialogFragment2
import b.StringDecoder
import ad.select.dialog.ViewLookup
import s0.ActionListener
import app.ui.binding.LayoutDialogFaceCoveredBinding

internal class FaceCoveredDialog : BaseDialogFragment2() {

    override fun createBinding(inflater: LayoutInflater, group: ViewGroup?): LayoutDialogFaceCoveredBinding {
        val view = inflater.inflate(R.layout.layout_dialog_face_covered, group, false)
        // Id of the first required child that is missing, reported on failure
        var missingId = R.id.iv_top_bg
        if (ViewLookup.findView(R.id.iv_top_bg, view) as AppCompatImageView? != null) {
            missingId = R.id.tv_ok
            val tvOk = ViewLookup.findView(R.id.tv_ok, view) as AppCompatTextView?
            if (tvOk != null) {
                missingId = R.id.tv_subtitle
                if (ViewLookup.findView(R.id.tv_subtitle, view) as AppCompatTextView? != null) {
                    missingId = R.id.tv_title
                    if (ViewLookup.findView(R.id.tv_title, view) as AppCompatTextView? != null) {
                        return LayoutDialogFaceCoveredBinding(view as ConstraintLayout, tvOk)
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException(StringDecoder.decode("", "") + resourceName)
    }

    override fun setupListeners() {
        val binding = binding!! as LayoutDialogFaceCoveredBinding
        binding.tvOk.setOnClickListener(ActionListener(this, 7))
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCancelable(false)
    }
}
