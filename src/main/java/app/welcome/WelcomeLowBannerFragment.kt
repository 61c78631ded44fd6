/*
 * Shows the banner variant of the welcome screen. createBinding inflates the layout and checks
 * each required child in a fixed order, failing with the first missing id. onViewCreated then
 * fills the title, wires the start button to log a click and leave for home through the parent
 * host, logs an event and passes the ad container to the host's controller. releaseViews stops the
 * carousel's animators.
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
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import app.template.ClickBinder
import app.ui.binding.WelcomeLowBinding
import b.BindingFragment
import strings.StringDecoder

@FragmentMarker
class WelcomeLowBannerFragment : BindingFragment() {
    override fun onViewCreated(activity: FragmentActivity, savedInstanceState: Bundle?) {
        // Formats one string resource with another as its argument and appends a decoded suffix.
        val title = getString(2131952211, getString(2131951670)) +
            StringDecoder.decode("", "")
        (binding as WelcomeLowBinding?)?.titleView?.text = title
        (binding as WelcomeLowBinding?)?.startView?.let {
            // The parent is looked up when the click happens, so outside a WelcomeHostFragment the
            // click logs nothing and does not navigate.
            ClickBinder.bind(it) {
                val host = WelcomeHostFragment.findParent(this)
                host?.analytics?.logClick(0)
                host?.finishToHome()
            }
        }

        // Runs on every view creation, so the event is logged again each time the view is rebuilt.
        WelcomeHostFragment.findParent(this)?.analytics?.logEvent(0)

        (binding as WelcomeLowBinding?)?.adParent?.let { adParent ->
            WelcomeHostFragment.findParent(this)?.dispatcher?.bindAd(adParent)
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        // attachToRoot is false, so the container only supplies layout parameters and the fragment
        // framework attaches the view.
        val view = inflater.inflate(R.layout.fragment_welcome_low_value_banner_or_none, container, false)
        // Id of the first required child that could not be found
        var missingId = R.id.anim_view
        val animView = ViewFinder.findChild(R.id.anim_view, view) as SimpleCarouselImageView?
        if (animView != null) {
            // missingId is moved forward before each lookup, so it always names the first child
            // not found; for example, if anim_view and iv_btn_icon exist but ll_ad_parent does
            // not, the exception names ll_ad_parent.
            missingId = R.id.iv_btn_icon
            // This child and sv_ad_parent are required to exist but are not kept in the binding.
            if ((ViewFinder.findChild(R.id.iv_btn_icon, view) as AppCompatImageView?) != null) {
                missingId = R.id.ll_ad_parent
                val adParent = ViewFinder.findChild(R.id.ll_ad_parent, view) as NativeStateParent?
                if (adParent != null) {
                    missingId = R.id.sv_ad_parent
                    if ((ViewFinder.findChild(R.id.sv_ad_parent, view) as ScrollView?) != null) {
                        missingId = R.id.tv_start
                        val startView = ViewFinder.findChild(R.id.tv_start, view) as AppCompatTextView?
                        if (startView != null) {
                            missingId = R.id.tv_title
                            val titleView = ViewFinder.findChild(R.id.tv_title, view) as AppCompatTextView?
                            if (titleView != null) {
                                missingId = R.id.v_bottom_color
                                val bottomColor = ViewFinder.findChild(R.id.v_bottom_color, view)
                                if (bottomColor != null) {
                                    // The root is cast to ConstraintLayout, which throws
                                    // ClassCastException if the layout's root is another type.
                                    return WelcomeLowBinding(
                                        view as ConstraintLayout, animView, adParent, startView, titleView,
                                        bottomColor
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the full package:type/entry name, which is appended to the decoded
        // message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException(StringDecoder.decode("", "") + resourceName)
    }

    override fun releaseViews() {
        (binding as WelcomeLowBinding?)?.animView?.let { view ->
            view.animatorHolder?.cancel(null)
            // Both the holder and the animator are cancelled, so no further update reaches the
            // carousel after its views are released.
            view.animator.cancel()
        }
    }
}
