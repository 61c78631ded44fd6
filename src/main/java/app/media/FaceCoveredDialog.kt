/*
 * Non-cancelable dialog that inflates the face-covered layout, checks that its required child
 * views exist, and finishes the host activity when OK is tapped. onCreateContentView builds the
 * binding that bindActions later uses for the OK button.
 */
package app.media

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import core.BaseDialogFragment2
import strings.StringDecoder
import ad.select.dialog.ViewFinder as ViewLookup
import app.ui.binding.LayoutDialogFaceCoveredBinding

class FaceCoveredDialog : BaseDialogFragment2<LayoutDialogFaceCoveredBinding>() {

    override fun onCreateContentView(inflater: LayoutInflater, group: ViewGroup?): LayoutDialogFaceCoveredBinding {
        val view = inflater.inflate(R.layout.layout_dialog_face_covered, group, false)
        // Id of the first required child that is missing, reported on failure
        var missingId = R.id.iv_top_bg
        // The lookups run in order iv_top_bg, tv_ok, tv_subtitle, tv_title, and missingId is moved
        // forward before each one, so a failure names exactly the first absent view; for example,
        // a missing tv_subtitle leaves missingId at tv_subtitle.
        if (ViewLookup.find(R.id.iv_top_bg, view) as AppCompatImageView? != null) {
            missingId = R.id.tv_ok
            val tvOk = ViewLookup.find(R.id.tv_ok, view) as AppCompatTextView?
            if (tvOk != null) {
                missingId = R.id.tv_subtitle
                if (ViewLookup.find(R.id.tv_subtitle, view) as AppCompatTextView? != null) {
                    missingId = R.id.tv_title
                    if (ViewLookup.find(R.id.tv_title, view) as AppCompatTextView? != null) {
                        // Only the root and tvOk go into the binding; the other three views are
                        // checked but not kept.
                        return LayoutDialogFaceCoveredBinding(view as ConstraintLayout, tvOk)
                    }
                }
            }
        }
        // getResourceName turns the id into its full resource name, which is appended to the
        // exception message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException(StringDecoder.decode("", "") + resourceName)
    }

    override fun bindActions() {
        binding.tvOk.setOnClickListener { dismiss(); activity?.finish() }
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart, once the dialog exists, so back presses and outside touches do not
        // dismiss it.
        dialog?.setCancelable(false)
    }
}
