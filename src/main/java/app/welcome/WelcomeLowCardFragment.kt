/*
 * Shows the card variant of the welcome screen, with the same flow as the banner variant but a
 * different layout. createBinding looks up each required child in order and throws with the name
 * of the first one absent. onViewCreated sets the title, binds the MaterialButton to log a click
 * and go home via the parent host, logs an event and hands the ad container to the host's
 * controller. releaseViews cancels the carousel's animators.
 */
package app.welcome

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ad.nativead.NativeStateParent
import ai.photoeditor.retouch.enhance.photo.generator.ui.welcome.low.SimpleCarouselImageView
import ad.select.dialog.FragmentMarker
import ad.select.dialog.ViewFinder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import app.template.ClickBinder
import app.ui.binding.WelcomeCardBinding
import b.BindingFragment
import strings.StringDecoder
import com.google.android.material.button.MaterialButton

@FragmentMarker
class WelcomeLowCardFragment : BindingFragment() {
    /**
     * Unlike the banner variant, the title is only the formatted string, with no suffix appended.
     */
    override fun onViewCreated(activity: FragmentActivity, savedInstanceState: Bundle?) {
        (binding as WelcomeCardBinding?)?.titleView?.text =
            getString(2131952211, getString(2131951670))
        (binding as WelcomeCardBinding?)?.button?.let {
            // findParent runs inside the click, so when this fragment has no WelcomeHostFragment
            // parent, a tap does nothing.
            ClickBinder.bind(it) {
                val host = WelcomeHostFragment.findParent(this)
                host?.analytics?.logClick(0)
                host?.finishToHome()
            }
        }

        // Logged on each onViewCreated call, including after the view is recreated.
        WelcomeHostFragment.findParent(this)?.analytics?.logEvent(0)

        (binding as WelcomeCardBinding?)?.adParent?.let { adParent ->
            WelcomeHostFragment.findParent(this)?.dispatcher?.bindAd(adParent)
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        // Not attached to the container here; the container only provides layout parameters.
        val view = inflater.inflate(R.layout.fragment_welcome_low_value_card, container, false)
        // Id of the first required child that could not be found
        var missingId = R.id.anim_view
        val animView = ViewFinder.findChild(R.id.anim_view, view) as SimpleCarouselImageView?
        if (animView != null) {
            missingId = R.id.ll_ad_parent
            val adParent = ViewFinder.findChild(R.id.ll_ad_parent, view) as NativeStateParent?
            if (adParent != null) {
                // sv_ad_parent must exist but is not stored in the binding.
                missingId = R.id.sv_ad_parent
                if ((ViewFinder.findChild(R.id.sv_ad_parent, view) as ScrollView?) != null) {
                    missingId = R.id.tv_start
                    // The child under tv_start is cast to MaterialButton here, where the banner
                    // layout expects an AppCompatTextView under that id.
                    val button = ViewFinder.findChild(R.id.tv_start, view) as MaterialButton?
                    if (button != null) {
                        missingId = R.id.tv_title
                        val titleView = ViewFinder.findChild(R.id.tv_title, view) as AppCompatTextView?
                        if (titleView != null) {
                            missingId = R.id.v_gradient
                            val gradient = ViewFinder.findChild(R.id.v_gradient, view)
                            if (gradient != null) {
                                // Example: if every child up to v_gradient exists but
                                // v_gradient_bottom does not, missingId ends as v_gradient_bottom
                                // and that name is reported.
                                missingId = R.id.v_gradient_bottom
                                val gradientBottom = ViewFinder.findChild(R.id.v_gradient_bottom, view)
                                if (gradientBottom != null) {
                                    // The root view must be a ConstraintLayout, or the cast throws
                                    // ClassCastException.
                                    return WelcomeCardBinding(
                                        view as ConstraintLayout, animView, adParent, button, titleView,
                                        gradient, gradientBottom
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        // A missing child throws here, so no binding is created for a layout that lacks any of
        // these ids.
        throw NullPointerException(StringDecoder.decode("", "") + resourceName)
    }

    override fun releaseViews() {
        (binding as WelcomeCardBinding?)?.animView?.let { view ->
            view.animatorHolder?.cancel(null)
            // Stopping both animators ends the progress updates to the carousel once its views are
            // released.
            view.animator.cancel()
        }
    }
}
