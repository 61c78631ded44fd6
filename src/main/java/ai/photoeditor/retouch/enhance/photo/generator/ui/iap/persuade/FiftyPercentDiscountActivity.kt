/*
 * Shows a time-limited discount paywall: it runs two signature checks, then sizes margins to the
 * screen's aspect ratio, mirrors decorative offsets for right-to-left locales, fills price texts
 * from billing offers, runs a countdown and plays entry animations. onSaveInstanceState stores the
 * countdown's remaining time, and onBindContent restores it minus the wall-clock time spent away.
 * When the countdown ends, or the user closes or presses back, goToHomeOrAd leaves through a
 * full-screen ad or the home screen. The claim button and purchase callbacks go through a lazily
 * built PaywallController, which reads viewModel, so it must not be touched before onBindContent
 * assigns the view model.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.iap.persuade

import actions.DiscountStateAction
import actions.ShakeAction
import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ad.full.FullAdManager
import ai.photoeditor.retouch.enhance.photo.generator.ad.full.LaunchFullAdLoadingActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.home.HomeActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IapDiscountViewModel
import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import strings.StringDecoder
import iap.IapRepo
import binding.FiftyPercentDiscountBinding
import app.template.onClick
import appstate.AdSwitch as AdConfig
import decor.ShapeApplier
import dimen.DimenUtils
import ktx.collectIn
import app.iap.AnalyticsHelper
import app.iap.PaywallController
import iap.PerspectivePanelController
import integrity.IntegrityChecker as IntegrityCheck
import kotlinx.coroutines.launch
import app.runner.ActionRunnable
import launcher.LifecycleLauncher as LifecycleHelper
import integrity.IntegrityChecker as SecondaryIntegrityCheck
import ui.ViewAnimatorSet
import ui.WindowHelper
import iap.IapStateHolder
import viewmodel.obtainActivityViewModel
import app.ui.ScrollUtil
import app.ui.SpanUtils
import viewutil.createShakeAnimator
import app.settings.WebViewLauncher
import kotlin.math.roundToInt

class FiftyPercentDiscountActivity : ViewBindingActivity<FiftyPercentDiscountBinding>() {
    companion object {
        /**
         * Bundle keys for the countdown's remaining milliseconds and the wall-clock time it was
         * saved; they are written together in onSaveInstanceState and read together in
         * onBindContent.
         */
        private val REMAIN_TIME_KEY = StringDecoder.dc("", "")
        private val SAVE_TIME_KEY = StringDecoder.dc("", "")

        /**
         * Static and nullable, so it outlives any single activity instance and every safe call on
         * it here is skipped when no panel is set; it is started on bind, hidden on exit and
         * skipped on claim.
         */
        var perspectivePanel: PerspectivePanelController? = null
    }

    private lateinit var iapViewModel: IapDiscountViewModel

    /**
     * Built on first access, and its constructor reads viewModel, which throws until iapViewModel
     * is assigned in onBindContent.
     */
    private val controllerLazy =
        lazy { PaywallController(lifecycleScope, viewModel, this) }

    val controller: PaywallController
        get() = controllerLazy.value


    override fun createBinding(): FiftyPercentDiscountBinding {
        return FiftyPercentDiscountBinding.inflate(layoutInflater)
    }

    override fun onBindContent(savedInstanceState: Bundle?) {
        // Verify the app signature before showing the page
        try {
            // Any exception here, including a signature string too short for this substring range,
            // reaches the catch block and fails the check.
            val signature = IntegrityCheck.signatureOf(this).substring(2465, 2496)
            val actual = signature.toByteArray()
            val expected = "".toByteArray()
            // On even milliseconds only a random-length prefix is compared; on odd ones the whole
            // byte arrays must match.
            if (System.currentTimeMillis() % 2 == 0L) {
                val lastIndex = IntegrityCheck.random.nextInt(actual.size / 2)
                var index = 0
                var result = 0
                while (true) {
                    // Getting past lastIndex means every compared byte matched, so result becomes
                    // 0x8000000 and the xor below is zero; a mismatch leaves 16, whose xor is
                    // nonzero and calls fail.
                    if (index > lastIndex) {
                        result = 0x8000000
                        break
                    }
                    if (actual[index] != expected[index]) {
                        result = 16
                        break
                    }
                    index++
                }
                if ((result xor 0x8000000) != 0) {
                    IntegrityCheck.fail()
                }
            } else if (!expected.contentEquals(actual)) {
                IntegrityCheck.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            IntegrityCheck.fail()
        }
        try {
            // Same scheme as the first block, over a different substring range and with the second
            // checker.
            val signature = SecondaryIntegrityCheck.signatureOf(this).substring(2631, 2662)
            val actual = signature.toByteArray()
            val expected = "".toByteArray()
            if (System.currentTimeMillis() % 2 == 0L) {
                val lastIndex = SecondaryIntegrityCheck.random.nextInt(actual.size / 2)
                var index = 0
                var result = 0
                while (true) {
                    if (index > lastIndex) {
                        result = 0x8000000
                        break
                    }
                    if (actual[index] != expected[index]) {
                        result = 16
                        break
                    }
                    index++
                }
                if ((result xor 0x8000000) != 0) {
                    SecondaryIntegrityCheck.fail()
                }
            } else if (!expected.contentEquals(actual)) {
                SecondaryIntegrityCheck.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SecondaryIntegrityCheck.fail()
        }

        WindowHelper.applyEdgeToEdge(window, true)
        ScrollUtil.disableOverscroll(views.root)

        val screenHeight = this.resources.displayMetrics.heightPixels
        val screenWidth = this.resources.displayMetrics.widthPixels
        val height = screenHeight.toFloat()
        // Width over height, so a 1080 by 2340 portrait screen gives about 0.4615.
        val screenRatio = screenWidth.toFloat() / height

        // Margins are interpolated between the two reference screen ratios
        val topOfferDistance = run {
            val topOfferDistance1 = 0.039408866f * height
            val topOfferDistance2 = 0.020989506f * height

            // Below the lower ratio the first value is used, above the upper ratio the second, and
            // between them a straight line. The divisor 0.100396246 is the gap between the two
            // ratios, so at ratio 0.5120 with height 2000 the margin is about 78.8 − (78.8 − 42.0)
            // × 0.5 ≈ 60.4 px.
            when {
                screenRatio < 0.46182266f -> topOfferDistance1
                screenRatio > 0.5622189f -> topOfferDistance2
                else -> topOfferDistance1 - (topOfferDistance1 - topOfferDistance2) * (screenRatio - 0.46182266f) / 0.100396246f
            }
        }

        val headerDistance = run {
            val topOfferDistance1 = 0.044334974f * height
            val topOfferDistance2 = 0.026986506f * height

            when {
                screenRatio < 0.46182266f -> topOfferDistance1
                screenRatio > 0.5622189f -> topOfferDistance2
                else -> topOfferDistance1 - (topOfferDistance1 - topOfferDistance2) * (screenRatio - 0.46182266f) / 0.100396246f
            }
        }

        val ballsDistance = this.resources.getDimensionPixelSize(R.dimen.dp_46).toFloat()
        // Runs the other way from the margins above: 0 on narrow screens, rising to the full dp_46
        // on wide ones, and applied to both side margins of lav50Off.
        val ballsDistance1 = when {
            screenRatio < 0.46182266f -> 0f
            screenRatio > 0.5622189f -> ballsDistance
            else -> ballsDistance * (screenRatio - 0.46182266f) / 0.100396246f
        }

        val bottomTextDistance = run {
            val topOfferDistance1 = 0.03448276f * height
            val topOfferDistance2 = 0.025487257f * height

            when {
                screenRatio < 0.46182266f -> topOfferDistance1
                screenRatio > 0.5622189f -> topOfferDistance2
                else -> topOfferDistance1 - (topOfferDistance1 - topOfferDistance2) * (screenRatio - 0.46182266f) / 0.100396246f
            }
        }

        val finalButtonDistance = run {
            val topOfferDistance1 = 0.048029557f * height
            val topOfferDistance2 = 0.032983508f * height

            when {
                screenRatio < 0.46182266f -> topOfferDistance1
                screenRatio > 0.5622189f -> topOfferDistance2
                else -> topOfferDistance1 - (topOfferDistance1 - topOfferDistance2) * (screenRatio - 0.46182266f) / 0.100396246f
            }
        }

        views.tvSpecialOffer.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = topOfferDistance.roundToInt()
        }
        views.lav50Off.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = headerDistance.roundToInt()
            leftMargin = ballsDistance1.roundToInt()
            rightMargin = ballsDistance1.roundToInt()
        }
        views.timeCounterView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = bottomTextDistance.roundToInt()
        }
        views.tvOnlyWeek.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = finalButtonDistance.roundToInt()
        }

        views.lav50Off.post(ActionRunnable(this, 4))
        IapStateHolder.iapState
            .collectIn(lifecycleScope, DiscountStateAction(this, null))
        // Must come before any use of viewModel or controller; price below is this same view
        // model.
        iapViewModel = this.obtainActivityViewModel(IapDiscountViewModel::class)

        val price = viewModel
        AnalyticsHelper.trackView()

        // The first configured locale decides direction, and in right-to-left layouts each
        // starting offset below flips its sign so the decorations mirror.
        val isRtl =
            TextUtils.getLayoutDirectionFromLocale(resources.configuration.locales[0]) == View.LAYOUT_DIRECTION_RTL

        val ivBallStartXPointLeft = when {
            !isRtl -> -resources.getDimensionPixelSize(R.dimen.dp_166).toFloat()
            else -> resources.getDimensionPixelSize(R.dimen.dp_166).toFloat()
        }
        views.ivCloudStart.translationX = ivBallStartXPointLeft

        val ivBallStartXPointRight = when {
            !isRtl -> resources.getDimensionPixelSize(R.dimen.dp_114).toFloat()
            else -> -resources.getDimensionPixelSize(R.dimen.dp_114).toFloat()
        }
        views.ivCloudEnd.translationX = ivBallStartXPointRight


        val ivBall1StartXPointLeft = when {
            !isRtl -> -resources.getDimensionPixelSize(R.dimen.dp_27).toFloat()
            else -> resources.getDimensionPixelSize(R.dimen.dp_27).toFloat()
        }
        views.ivBallStart.translationX = ivBall1StartXPointLeft


        val ivBall1StartXPointRight = when {
            !isRtl -> resources.getDimensionPixelSize(R.dimen.dp_43).toFloat()
            else -> -resources.getDimensionPixelSize(R.dimen.dp_43).toFloat()
        }
        views.ivBallEnd.translationX = ivBall1StartXPointRight


        views.ivClose.onClick {
            perspectivePanel?.hide()
            goToHomeOrAd()

        }

        views.tvSpecialOffer.apply {
            // The gradient span covers the uppercase text plus one trailing space.
            val text = this@FiftyPercentDiscountActivity.resources.getString(R.string.special_offer).uppercase()
            val highlight = "$text "
            SpanUtils.applyGradient(
                this,
                highlight,
                FiftyPercentDiscountAnimActivity.createGradient(this@FiftyPercentDiscountActivity)
            )
            // Posted so the shape is applied after the view has been laid out.
            post(
                ShapeApplier(
                    R.drawable.bg_fifty_bling,
                    this,
                    this@FiftyPercentDiscountActivity.resources.getDimensionPixelSize(R.dimen.dp_28),
                    3
                )
            )
        }

        views.tvTermsOfUse.onClick {
            WebViewLauncher.openTermsOfUse(this, false)
        }

        views.tvPrivacyPolicy.onClick {
            WebViewLauncher.openPrivacyPolicy(this, false)
        }

        // 恢复状态
        val remainTime = savedInstanceState?.getLong(REMAIN_TIME_KEY)
        val saveTime = savedInstanceState?.getLong(SAVE_TIME_KEY)
        // Both values are null only when there is no saved bundle; a bundle without these keys
        // yields 0 from getLong, which makes realRemainTime negative and sends the user on.
        if (remainTime != null && saveTime != null) {
            // 倒计时剩余时间
            val realRemainTime = remainTime - (System.currentTimeMillis() - saveTime)
            if (realRemainTime <= 0) {
                goToHomeOrAd()
            } else {
                views.timeCounterView.startCountDown(
                    lifecycleScope,
                    realRemainTime
                )
            }
        } else {
            // A fresh start counts down 180000 ms, which is three minutes.
            views.timeCounterView.startCountDown(
                lifecycleScope,
                180000L
            )
        }
        views.timeCounterView.setFinishCallback {
            LifecycleHelper.launch(lifecycle, null, FiftyPercentCountdownFinish(this, null))
        }

        // Weekly price (7/365 of the offer price)
        val productId = StringDecoder.dc("", "")
        val offerId = StringDecoder.dc("", "")
        val repo = price.billing
        // Looks in subscription products first and falls back to in-app products; the result is
        // null when the product or its offer is missing in both.
        val offer = IapRepo.findProduct(productId, repo.subsProducts)?.findOffer(offerId)
            ?: IapRepo.findProduct(productId, repo.inAppProducts)?.findOffer(offerId)
        val weeklyPrice = if (offer != null) IapRepo.formatPrice(offer, 0.019178081303834915) else null
        // Without an offer the weekly text falls back to a fixed decoded string.
        val freeTrialWeekly = weeklyPrice ?: StringDecoder.dc("", "")

        val freeTrialSpannable = getString(R.string.fifty_only_week, freeTrialWeekly)

        views.tvOnlyWeek.text = freeTrialSpannable

        // Yearly Price
        val yearlyPrice = price.priceText(simplify = true)
        val originYearlyPrice = price.priceText(simplify = false)

        views.tvFirstYear.text = this.getString(R.string.fifty_first_year, yearlyPrice, originYearlyPrice)

        // Skips the shared panel before handing the purchase step to the controller.
        views.tvClaimNow.onClick {
            perspectivePanel?.skip()
            controller.advance(4)
        }

        // init animation
        views.lav50Off.addAnimatorListener(object : AnimatorListenerAdapter() {
            // Each time the lav50Off animation ends, the claim button is shaken by 2 dp in a
            // coroutine tied to this activity's lifecycle.
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)

                val animator = createShakeAnimator(views.tvClaimNow, DimenUtils.dpToPx(2.0f))
                lifecycleScope.launch(block = ShakeAction(animator, null))
            }
        })

        // The enabled callback replaces the default back behaviour, so back hides the panel and
        // routes exactly like the close button instead of just finishing.
        onBackPressedDispatcher.addCallback(
            object :
                OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    perspectivePanel?.hide()
                    goToHomeOrAd()
                }
            }
        )

        perspectivePanel?.start()

        ViewAnimatorSet().run {
            // 5470 − 5050 gives 420 ms here, and 5420 − 5050 gives 370 ms for the slides below.
            fade(views.root, 0f, 1f, 0L, 5470 - 5050L, null)

            var ballEndXPointLeft = views.ivCloudStart.translationX

            // Each cloud slides from the offset set earlier to an end point whose sign also
            // mirrors in right-to-left layouts.
            val ballEndXPointRight = if (isRtl) resources.getDimensionPixelSize(R.dimen.dp_104)
            else -resources.getDimensionPixelSize(R.dimen.dp_104)

            val slideDuration = 5420 - 5050L

            slide(
                views.ivCloudStart,
                ballEndXPointLeft,
                ballEndXPointRight,
                slideDuration,
            )

            ballEndXPointLeft = views.ivCloudEnd.translationX

            val ballEndXPointRight1 = if (isRtl) -resources.getDimensionPixelSize(R.dimen.dp_43)
            else resources.getDimensionPixelSize(R.dimen.dp_43)

            slide(
                views.ivCloudEnd,
                ballEndXPointLeft,
                ballEndXPointRight1,
                slideDuration
            )

            // Passes the slide length where the root fade passes 0L.
            fade(views.clMain, 0f, 1f, slideDuration, 410L, null)

            build()
        }.start()

        // In the normal flow this is the first access to controller, so it is built with the view
        // model already assigned.
        controller.onPurchaseSuccess = FiftyPercentSuccessCallback(this)

        controller.onPurchaseCancel = FiftyPercentFailureCallback(this)
    }

    val viewModel: IapDiscountViewModel
        get() = iapViewModel

    val views: FiftyPercentDiscountBinding
        get() = binding as FiftyPercentDiscountBinding

    fun viewBinding() = views


    fun goToHomeOrAd() {
        // tryShow is only called when ads are enabled, because of the short-circuit; only the home
        // path passes finishCurrent.
        if (AdConfig.isAdEnabled() && FullAdManager.getInstance().tryShow(this)) {
            startActivity(Intent(this, LaunchFullAdLoadingActivity::class.java).putExtra(StringDecoder.dc("", ""), true))
        } else {
            HomeActivity.start(this, finishCurrent = true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores wall-clock time alongside the remaining time so a restore can subtract how long
        // the activity was gone.
        val remainTime = views.timeCounterView.remainTimeMillis
        outState.putLong(REMAIN_TIME_KEY, remainTime)
        outState.putLong(SAVE_TIME_KEY, System.currentTimeMillis())
    }
}
