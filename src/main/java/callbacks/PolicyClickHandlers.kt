package callbacks

import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IapTremsPolicyView
import android.content.Context
import android.view.View
import app.settings.openPrivacyPolicy
import app.settings.openTermsOfUse

/** Terms of use under a paywall's products (kind 4): opens the page and tells the policy view. */
class TermsOfUseClickHandler(private val kind: Int, private val context: Context, private val view: IapTremsPolicyView) : (View) -> Unit {
    override fun invoke(v: View) {
        context.openTermsOfUse(true)
        view.startTheProcess.invoke(true)
    }
}

/** Privacy policy under a paywall's products (kind 4): opens the page and tells the policy view. */
class PrivacyPolicyClickHandler(private val kind: Int, private val context: Context, private val view: IapTremsPolicyView) : (View) -> Unit {
    override fun invoke(v: View) {
        context.openPrivacyPolicy(true)
        view.startTheProcess.invoke(true)
    }
}
