/*
 * A footer holding privacy-policy and terms-of-use links. Init inflates the layout and requires
 * both link text views and a divider to exist, throwing a NullPointerException with the resource
 * name otherwise. It then gives each link its own click handler, built from the context and this
 * view. startTheProcess is a public, replaceable Action<Boolean> that starts as a
 * PolicyStateFactory instance.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.iap

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import callbacks.PrivacyPolicyClickHandler
import callbacks.TermsOfUseClickHandler
import view.ViewClicks
import functions.Action
import policy.PolicyStateFactory
import strings.StringDecoder
import ad.select.dialog.ViewFinder

class IapTremsPolicyView(
    context: Context,
    attrs: AttributeSet
) : ConstraintLayout(context, attrs, 0) {

    var startTheProcess: Action<Boolean> = PolicyStateFactory(6)

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_iap_trems_policy, this)
        val tvPrivacyPolicy =
            ViewFinder.findChildView(R.id.tv_privacy_policy, this) as AppCompatTextView?
                ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.tv_privacy_policy))
        val tvTermsOfUse =
            ViewFinder.findChildView(R.id.tv_terms_of_use, this) as AppCompatTextView?
                ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.tv_terms_of_use))
        // The divider is only checked for presence, and no reference to it is kept.
        ViewFinder.findChildView(R.id.v_divider, this)
            ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.v_divider))
        // Each handler receives this view as well as the context, so it can reach the view's
        // public state.
        ViewClicks.setOnClick(tvTermsOfUse, TermsOfUseClickHandler(4, context, this))
        ViewClicks.setOnClick(tvPrivacyPolicy, PrivacyPolicyClickHandler(4, context, this))
    }
}
