/*
 * Hosts the welcome screen in a bare container view and picks which child fragment fills it.
 * onViewCreated fixes the ad flag, builds a WelcomeController with a lambda that reports which
 * child type is showing, and adds a child only when none is present under the tag. Children reach
 * this host through findParent to log analytics, hand their ad container to the controller and
 * call finishToHome. onDestroy tears down the controller's ad loader and clears the shared
 * holders.
 */
package app.welcome

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.home.HomeActivity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import ad.select.dialog.AdLogic
import b.BaseFragment
import strings.StringDecoder
import g.ControllerHolder
import g.SessionHolder
import g.WelcomeController
import n2.AnalyticsLogger
import welcome.PlainWelcomeFragment

class WelcomeHostFragment : BaseFragment() {
    val analytics = AnalyticsLogger(StringDecoder.decode("", ""))
    /**
     * Null until onViewCreated runs, and children reach it only through findParent, so a child
     * that binds before then skips ad binding.
     */
    var dispatcher: WelcomeController? = null
    var adEnabled = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val host = FragmentContainerView(requireContext())
        host.id = R.id.fl_content
        return host
    }

    override fun onViewCreated(activity: FragmentActivity, savedInstanceState: Bundle?) {
        val restored = savedInstanceState
            ?.takeIf { it.containsKey(KEY_AD_ENABLED) }
            ?.getBoolean(KEY_AD_ENABLED)
        // A saved value wins over the live AdLogic answer, so the choice stays fixed across
        // recreation; with no saved key it is true unless AdLogic.isGlDisabled() returns true.
        adEnabled = restored ?: !AdLogic.isGlDisabled()

        dispatcher = WelcomeController(this, adEnabled) {
            when (childFragmentManager.findFragmentByTag(StringDecoder.decode("", ""))) {
                is WelcomeLowCardFragment -> WelcomeController.ChildState.CARD
                is PlainWelcomeFragment -> WelcomeController.ChildState.BANNER
                else -> WelcomeController.ChildState.NONE
            }
        }

        // A child already held under this tag, such as one restored by the fragment manager, is
        // kept and no second one is added.
        if (childFragmentManager.findFragmentByTag(StringDecoder.decode("", "")) != null) {
            return
        }

        // Example: adEnabled false and hasAd() true gives PlainWelcomeFragment; every other pair
        // gives WelcomeLowBannerFragment.
        val showPlain = !adEnabled && dispatcher?.hasAd() == true
        val nextFragment = if (showPlain) PlainWelcomeFragment() else WelcomeLowBannerFragment()
        childFragmentManager.beginTransaction().apply {
            replace(R.id.fl_content, nextFragment, StringDecoder.decode("", ""))
            commit()
        }
    }

    fun finishToHome() {
        HomeActivity.start(requireContext(), true)
        activity?.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleanup runs only when a controller exists and its host still has an activity; the
        // loader is detached from that activity before it is cleared, and then both holders are
        // set to null.
        dispatcher?.let { controller ->
            controller.host.activity?.let { activity ->
                AdLogic.logMessage(controller.adLoader().placement(), StringDecoder.decode("", ""))
                val loader = controller.adLoader()
                loader.detach(activity)
                loader.clear()
                ControllerHolder.instance = null
                SessionHolder.instance = null
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_AD_ENABLED, adEnabled)
    }

    companion object {
        val KEY_AD_ENABLED = StringDecoder.decode("", "")

        fun findParent(fragment: Fragment): WelcomeHostFragment? {
            return fragment.parentFragment?.let { it as? WelcomeHostFragment }
        }
    }
}
