/*
 * Shows a discount in-app purchase offer screen and wires its views, animations and close paths.
 * onBindContent sets up immersive mode, the view model and the PaywallController, then fills the
 * gradient title, offer time, prices and a six-row rights list from the view model and string
 * resources. It also starts looping cloud slides and a pulsing main button. The screen closes on
 * the close icon, the main button, either legal link or a successful purchase, while back presses
 * are swallowed. createBinding inflates the layout and checks each required child id in turn,
 * throwing with the name of the first one that is missing.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.iap

import ad.select.dialog.ViewFinder as ViewLookup

import view.ViewClicks

import databinding.ActivityFiftyPercentDiscountIapBinding

import paywall.IapReporter
import rights.RightItem

import layoututil.LayoutUtils as RtlUtils

import startup.StartupHelper

import strings.StringDecoder

import text.TextHelper

import viewmodel.ViewModelLocator as ViewModelLoader

import gradient.GradientTextHelper as GradientText
import views.WindowHelper as StatusBarUtils
import util.ViewUtils

import app.iap.PaywallController
import app.settings.openPrivacyPolicy
import app.settings.openTermsOfUse

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope

import com.airbnb.lottie.LottieAnimationView

class FiftyPercentDiscountIapActivity : ViewBindingActivity<ActivityFiftyPercentDiscountIapBinding>() {
    private lateinit var viewModel: IapDiscountViewModel
    private lateinit var controller: PaywallController
    /**
     * Started only on first creation (savedInstanceState null in onBindContent), so a recreated
     * activity does not start it a second time.
     */
    private val startupHelper = StartupHelper()
    /**
     * Closes this screen only when the launched activity returns RESULT_OK; any other result code
     * leaves the paywall open.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                finish()
            }
        }

    @SuppressLint("")
    override fun onBindContent(savedInstanceState: Bundle?) {
        StatusBarUtils.setImmersive(this, true)
        // The cast assumes the locator returns an IapDiscountViewModel for this class key.
        viewModel = ViewModelLoader.obtain(this, IapDiscountViewModel::class) as IapDiscountViewModel
        // The controller takes the view model, so viewModel must be assigned first; its success
        // and cancel callbacks are set further down.
        controller = PaywallController(lifecycleScope, viewModel, this)
        IapReporter.reportShow()
        // Pushes the close button down by the status-bar height, because the immersive window
        // draws content under the status bar.
        ViewUtils.addStatusBarMargin(binding.flClose)
        // The title is the permanent string wrapped in two decoded pieces; it is then painted with
        // a two-colour gradient.
        val dayTextPrimary =
            StringDecoder.decode("", "") + getString(R.string.permanent) + StringDecoder.decode("", "")
        val colorAry = intArrayOf(
            Color.parseColor(StringDecoder.decode("", "")),
            Color.parseColor(StringDecoder.decode("", ""))
        )
        GradientText.setGradientText(binding.tvSpecialOffer, dayTextPrimary, colorAry)
        ViewClicks.setOnClick(binding.flClose) {
            finish()
        }
        // The callback is enabled and does nothing, so back never leaves this screen; only the
        // explicit close paths finish it.
        onBackPressedDispatcher.addCallback(BackPressCallback(true))
        // The ball is shifted toward the start by dp_27 with no RTL mirroring, unlike the clouds
        // below.
        binding.ivBallStart.translationX = -resources.getDimension(R.dimen.dp_27)
        // The end cloud starts at +dp_114 (negated in RTL) and slides to +dp_43 over 3.6 s, for
        // example moving 71dp back toward the centre.
        binding.ivCloudEnd.translationX =
            resources.getDimension(R.dimen.dp_114) * if (RtlUtils.isRtl(this)) -1 else 1
        binding.ivCloudEnd.animate()
            .translationX(resources.getDimension(R.dimen.dp_43) * if (RtlUtils.isRtl(this)) -1 else 1)
            .setDuration(3600)
            .start()
        // The start cloud mirrors this: it starts at -dp_166 (positive in RTL) and slides to
        // -dp_104, which is 62dp inward over the same 3.6 s.
        binding.ivCloudStart.translationX =
            resources.getDimension(R.dimen.dp_166) * if (RtlUtils.isRtl(this)) 1 else -1
        binding.ivCloudStart.animate()
            .translationX(resources.getDimension(R.dimen.dp_104) * if (RtlUtils.isRtl(this)) 1 else -1)
            .setDuration(3600)
            .start()

        binding.tvTextDesc.text = getString(
            R.string.limit_time_offer,
            viewModel.getOfferTime()
        )
        // The format string gets getPrice(true) as its first argument and getPrice(false) as its
        // second.
        binding.tvTextPriceNext.text = getString(
            R.string.plan_for_vip_discount_41,
            viewModel.getPrice(true),
            viewModel.getPrice(false)
        )
        // Both legal links close the paywall before opening their page, so returning from the page
        // does not show the offer again.
        ViewClicks.setOnClick(binding.tvTermsOfUse) {
            finish()
            openTermsOfUse(true)
        }
        ViewClicks.setOnClick(binding.tvPrivacyPolicy) {
            finish()
            openPrivacyPolicy(true)
        }
        // The main button only closes the screen here; a completed purchase closes it through
        // onPurchaseSuccess instead.
        ViewClicks.setOnClick(binding.tvButton) {
            finish()
        }

        // A successful purchase closes the paywall, while a cancelled one leaves it open with no
        // change.
        controller.onPurchaseSuccess = { finish() }
        controller.onPurchaseCancel = { }

        if (savedInstanceState == null) {
            startupHelper.start()
        }
        // The animated value goes 0 to 1 to 0 over each 2880 ms cycle, so the scale runs 1.0 to
        // 1.05 and back. For example, the midpoint value 1 gives 1 + 1 * 0.05 = 1.05. A repeat
        // count of -1 loops it forever after a 400 ms delay.
        ValueAnimator.ofFloat(0f, 1f, 0f)
            .apply {
                startDelay = 400
                duration = 2880
                repeatCount = -1
                interpolator = LinearInterpolator()
                addUpdateListener { animation ->
                    val scale = 1f + (animation.animatedValue as Float) * 0.05f
                    binding.tvButton.scaleX = scale
                    binding.tvButton.scaleY = scale
                }
                start()
            }
        // Six benefit rows, each an icon and a label; the AI filter label is formatted with a
        // resolved decoded argument.
        val rights = listOf(
            RightItem(R.drawable.ic_right_template, getString(R.string.templates_and_background)),
            RightItem(R.drawable.ic_right_video, getString(R.string.select_certain_videos)),
            RightItem(
                R.drawable.ic_right_ai_filter, getString(
                    R.string.CobuB_Level_1_0_2_1,
                    TextHelper.resolve(StringDecoder.decode("", ""))
                )
            ),
            RightItem(R.drawable.ic_right_original, getString(R.string.remove_ads)),
            RightItem(R.drawable.ic_right_eraser, getString(R.string.smart_eraser_tip)),
            RightItem(R.drawable.ic_right_removebg, getString(R.string.smart_remove_bg_tip)),
        )
        binding.rightsTable.binding.tvRights.setText(2131886755)
        binding.rightsTable.rightAdapter.setItems(rights)
        // The bottom cover stays visible while more content lies below and hides once the view
        // reaches the bottom. It changes only on scroll events, so before the first scroll its
        // state comes from the layout.
        binding.nsvContent.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { view, _, _, _, _ ->
            binding.vBottomCover.visibility =
                if (view.canScrollVertically(1)) View.VISIBLE else View.INVISIBLE
        })
    }

    /**
     * Inflates with no parent and looks up every required child in order. Before each lookup, id
     * is set to the view about to be checked, so when a lookup returns null, return@run leaves
     * with id naming that view. Some views are only checked for presence; the others are passed to
     * the binding.
     */
    override fun createBinding(): ActivityFiftyPercentDiscountIapBinding {
        val view = layoutInflater.inflate(R.layout.activity_fifty_percent_discount_iap, null, false)
        // Every required child is looked up in turn; the first missing id is reported below.
        var id = R.id.cancel_remind
        run {
            ViewLookup.findChildView(R.id.cancel_remind, view) as AppCompatTextView? ?: return@run
            id = R.id.fl_close
            val flClose = ViewLookup.findChildView(R.id.fl_close, view) as FrameLayout? ?: return@run
            id = R.id.iv_ball_start
            val ivBallStart =
                ViewLookup.findChildView(R.id.iv_ball_start, view) as AppCompatImageView? ?: return@run
            id = R.id.iv_close
            ViewLookup.findChildView(R.id.iv_close, view) as AppCompatImageView? ?: return@run
            id = R.id.iv_cloud_end
            val ivCloudEnd =
                ViewLookup.findChildView(R.id.iv_cloud_end, view) as AppCompatImageView? ?: return@run
            id = R.id.iv_cloud_start
            val ivCloudStart =
                ViewLookup.findChildView(R.id.iv_cloud_start, view) as AppCompatImageView? ?: return@run
            id = R.id.lav_50_off
            ViewLookup.findChildView(R.id.lav_50_off, view) as LottieAnimationView? ?: return@run
            id = R.id.ll_terms_privacy
            ViewLookup.findChildView(R.id.ll_terms_privacy, view) as LinearLayout? ?: return@run
            id = R.id.nsv_content
            val nsvContent =
                ViewLookup.findChildView(R.id.nsv_content, view) as NestedScrollView? ?: return@run
            id = R.id.rights_table
            val rightsTable =
                ViewLookup.findChildView(R.id.rights_table, view) as RightsTableView? ?: return@run
            id = R.id.s_bottom_gap
            ViewLookup.findChildView(R.id.s_bottom_gap, view) as Space? ?: return@run
            id = R.id.scroll_content
            ViewLookup.findChildView(R.id.scroll_content, view) as ConstraintLayout? ?: return@run
            id = R.id.tv_button
            val tvButton =
                ViewLookup.findChildView(R.id.tv_button, view) as AppCompatTextView? ?: return@run
            id = R.id.tv_privacy_policy
            val tvPrivacyPolicy =
                ViewLookup.findChildView(R.id.tv_privacy_policy, view) as AppCompatTextView? ?: return@run
            id = R.id.tv_special_offer
            val tvSpecialOffer =
                ViewLookup.findChildView(R.id.tv_special_offer, view) as AppCompatTextView? ?: return@run
            id = R.id.tv_terms_of_use
            val tvTermsOfUse =
                ViewLookup.findChildView(R.id.tv_terms_of_use, view) as AppCompatTextView? ?: return@run
            id = R.id.tv_text_desc
            val tvTextDesc =
                ViewLookup.findChildView(R.id.tv_text_desc, view) as AppCompatTextView? ?: return@run
            id = R.id.tv_text_price_next
            val tvTextPriceNext =
                ViewLookup.findChildView(R.id.tv_text_price_next, view) as AppCompatTextView? ?: return@run
            id = R.id.v_bottom_cover
            val vBottomCover = ViewLookup.findChildView(R.id.v_bottom_cover, view) ?: return@run
            id = R.id.v_divider
            ViewLookup.findChildView(R.id.v_divider, view) as AppCompatTextView? ?: return@run
            // Reached only when every lookup succeeded; the root must be a ConstraintLayout for
            // this cast.
            return ActivityFiftyPercentDiscountIapBinding(
                view as ConstraintLayout,
                flClose, ivBallStart, ivCloudEnd, ivCloudStart, nsvContent,
                rightsTable, tvButton, tvPrivacyPolicy, tvSpecialOffer, tvTermsOfUse,
                tvTextDesc, tvTextPriceNext, vBottomCover
            )
        }
        // Reached only after a failed lookup; the missing view's resource name is appended to the
        // exception message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException(StringDecoder.decode("", "") + resourceName)
    }

    /**
     * Registered with isEnabled true, so it intercepts every back press while the activity is
     * active.
     */
    class BackPressCallback(isEnabled: Boolean) : OnBackPressedCallback(isEnabled) {
        // Back presses are consumed without any action.
        override fun handleOnBackPressed() {
        }
    }
}
