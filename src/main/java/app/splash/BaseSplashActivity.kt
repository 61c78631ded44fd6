/*
 * Base splash screen. It styles the system bars, obtains the SplashViewModel, resets shared and
 * flag state and blocks back presses. After a short delay it slides up and fades in the logo and
 * app name. It also registers two names with an AdConfig made from ConfigImpl. Its binding is
 * inflated by hand, requiring the app name, logo and loading animation views to be present;
 * isEnabled always reports true.
 */
package app.splash

import ad.select.dialog.SharedConstants
import ad.select.dialog.ViewFinder
import ad.select.dialog.isPrefEnabled
import ads.AdConfig
import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.SplashViewModel
import anim.Easing
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.router.BooleanSource
import app.ui.StatusBarUtil
import app.ui.binding.ActivitySplashBinding
import app.ui.viewholder.ConfigImpl
import com.airbnb.lottie.LottieAnimationView
import config.AppFlags
import decoder.StringDecoder
import kotlinx.coroutines.delay
import launcher.LifecycleLauncher
import session.AppState
import state.FlagState
import viewmodel.ViewModels

@SuppressLint("CustomSplashScreen")
abstract class BaseSplashActivity : BaseBindingActivity(), BooleanSource {
    /**
     * lateinit: reading it before initView assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: SplashViewModel

    override fun initView(bundle: Bundle?) {
        StatusBarUtil.applyStatusAndNavigationBarStyle(window, false, true)

        viewModel = ViewModels.obtainActivityViewModel(this, SplashViewModel::class) as SplashViewModel

        SharedConstants.sharedLabel = null
        // The current flag is published to FlagState.state before refresh is requested.
        val flag = FlagState.current()
        FlagState.state.value = flag
        FlagState.refresh()
        AppState.startMode = 1
        // Tied to this activity's lifecycle; the callback consumes back presses, so back does not
        // leave the splash.
        onBackPressedDispatcher.addCallback(this, BackPressCallback())
        val key = StringDecoder.decode("", "")
        // Logged only when AppFlags.debug is set, as a decoded prefix plus the current time in
        // milliseconds.
        val value = StringDecoder.decode("", "") + System.currentTimeMillis()
        if (AppFlags.debug) Log.d(key, "[$key] $value")

        (binding() as ActivitySplashBinding).ivLogo.alpha = 0f
        (binding() as ActivitySplashBinding).ivAppName.alpha = 0f

        // Both views start at alpha 0 (set above), so the animations launched 300 ms later in this
        // lifecycle-bound coroutine are what reveal them.
        LifecycleLauncher.launch(lifecycle, null) { _, _ ->
            delay(300L)
            // The start offset is 100 dp in pixels, rounded: at density 2.625, 262.5 + 0.5 = 263.0
            // truncates to 263 px. Both icons get the same offset and start together.
            animateIcon(
                this@BaseSplashActivity,
                (binding() as ActivitySplashBinding).ivLogo,
                (resources.displayMetrics.density * 100f + 0.5).toInt().toFloat()
            )
            animateIcon(
                this@BaseSplashActivity,
                (binding() as ActivitySplashBinding).ivAppName,
                (resources.displayMetrics.density * 100f + 0.5).toInt().toFloat()
            )
        }
        val adConfig: AdConfig = ConfigImpl(1)
        // The first name is a decoded prefix followed by one of two decoded suffixes, chosen by
        // isPrefEnabled.
        adConfig.register(
            StringDecoder.decode("", "") +
                if (isPrefEnabled()) StringDecoder.decode("", "") else StringDecoder.decode("", "")
        )
        adConfig.register(StringDecoder.decode("", ""))
    }

    override fun inflateBinding(): ViewBinding {
        val view = layoutInflater.inflate(R.layout.activity_splash, null, false)
        // Remembers which required child was missing for the error message
        var id = R.id.iv_app_name
        // Lookups run in the order app name, logo, loading animation and stop at the first view
        // that is absent.
        val ivAppName = ViewFinder.findChild(R.id.iv_app_name, view) as AppCompatImageView?
        if (ivAppName != null) {
            id = R.id.iv_logo
            val ivLogo = ViewFinder.findChild(R.id.iv_logo, view) as AppCompatImageView?
            if (ivLogo != null) {
                id = R.id.pb_loading
                // The loading animation is only checked for presence; the binding does not keep
                // it.
                if ((ViewFinder.findChild(R.id.pb_loading, view) as LottieAnimationView?) != null) {
                    return ActivitySplashBinding(view as ConstraintLayout, ivAppName, ivLogo)
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        // The message is a decoded prefix plus the full resource name of the first missing id.
        throw NullPointerException(StringDecoder.decode("", "") + resourceName)
    }

    override fun isEnabled(): Boolean = true

    /**
     * Enabled from construction with an empty handler, so every back press is swallowed while this
     * activity is started.
     */
    class BackPressCallback : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Ignore the back press event
        }
    }

    companion object {
        @JvmField
        val instanceCount = 0

        @JvmStatic
        fun animateIcon(activity: BaseSplashActivity, icon: AppCompatImageView, upTop: Float) {
            val offsetAnimator = ObjectAnimator.ofFloat(icon, StringDecoder.decode("", ""), upTop, 0f)
            offsetAnimator.interpolator = Easing.cubicBezier(0.4f, 0f, 0.2f, 1f)
            offsetAnimator.duration = 950L
            offsetAnimator.start()

            val alphaAnimator = ObjectAnimator.ofFloat(icon, StringDecoder.decode("", ""), 0f, 1f)
            alphaAnimator.duration = 700L
            alphaAnimator.start()
        }
    }
}
