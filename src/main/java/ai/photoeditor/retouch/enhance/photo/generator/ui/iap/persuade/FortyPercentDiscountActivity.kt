/*
 * Shows a timed discount paywall. onBindContent runs an integrity check, wires the views, fills in
 * prices from IapDiscountViewModel, and starts a three-minute countdown that closes the screen if
 * nothing was bought. Purchases go through a lazily built PaywallController, which reads
 * viewModel, so the controller must not be touched before onBindContent assigns viewModel. The
 * static discountListener gets shown, close and continue events. Closing, by button or back press,
 * opens FiftyPercentDiscountAnimActivity and finishes this screen, and createBinding builds the
 * binding by hand, throwing with the resource name of the first view it cannot find.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.iap.persuade

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IapDiscountViewModel
import ai.photoeditor.retouch.enhance.photo.generator.widget.GradientTextView
import ai.photoeditor.retouch.enhance.photo.generator.widget.TimeCounterView
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.activity.addCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity
import app.AppContext
import strings.StringDecoder
import click.setOnSafeClickListener as setOnSingleClickListener
import ktx.toHighlightSpan as applySpan
import ad.select.dialog.ViewFinder.findChild as findChildViewById
import launcher.LifecycleLauncher
import databinding.ActivityFortyPercentDiscountBinding
import app.iap.discount.DiscountResultHandler
import app.iap.discount.DispatchRunnable
import app.iap.discount.OpenFiftyDiscountAction
import app.dimens.ButtonBackground
import ktx.collectIn
import guard.Guard
import app.iap.AnalyticsHelper
import app.iap.PaywallController
import iap.PerspectivePanelController
import integrity.IntegrityChecker as SignatureChecker
import androidx.lifecycle.lifecycleScope
import viewmodel.obtainActivityViewModel
import app.ui.ScrollUtil
import iap.IapStateHolder
import androidx.core.view.WindowCompat
import java.util.Arrays
import app.settings.WebViewLauncher

class FortyPercentDiscountActivity : ViewBindingActivity<ActivityFortyPercentDiscountBinding>(){

    /**
     * Assigned in onBindContent. Reading it earlier throws UninitializedPropertyAccessException,
     * and the first access of controller counts as such a read.
     */
    lateinit var viewModel: IapDiscountViewModel

    /**
     * Built on first access with this activity's lifecycleScope, so its coroutines belong to this
     * activity.
     */
    val controller: PaywallController by lazy {
        PaywallController(lifecycleScope, viewModel, this)
    }

    companion object{
         /**
          * Static, so every instance shares it. Each call site copies it into a local once, and a
          * null value just skips that event.
          */
         @JvmField
         var discountListener: PerspectivePanelController? = null
    }


    override fun onBindContent(bundle: Bundle?) {
        Guard.check(this)
        // Compares a slice of the app signature with the expected bytes
        try {
            // Takes the 31 characters at indices 2222 to 2252. A shorter signature string throws
            // StringIndexOutOfBoundsException, which the catch below turns into fail().
            val signature = SignatureChecker.signatureOf(this).substring(2222, 2253)
            val actual = signature.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            // The parity of the current time picks one of two comparison paths, so the branch
            // taken varies from run to run.
            if (System.currentTimeMillis() % 2 == 0L) {
                // nextInt(actual.size / 2) returns a value in [0, size/2). With 31 one-byte
                // characters, size/2 is 15, so limit is 0 to 14 and the loop compares indices 0
                // through limit.
                val limit = SignatureChecker.random.nextInt(actual.size / 2)
                var index = 0
                var result = 0
                while (true) {
                    if (index > limit) {
                        // 134217728 equals 0x8000000, so the xor below is zero only when the loop
                        // passes limit with no mismatch. A mismatch sets 16, and that leads to
                        // fail().
                        result = 134217728
                        break
                    }
                    if (actual[index] != expected[index]) {
                        result = 16
                        break
                    }
                    index++
                }
                if ((result xor 0x8000000) != 0) {
                    SignatureChecker.fail()
                }
            } else if (!Arrays.equals(expected, actual)) {
                SignatureChecker.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureChecker.fail()
        }
        // Lets content draw behind the system bars. fitSystemBars on clFitsSystem then handles the
        // insets for that container.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val binding = binding as ActivityFortyPercentDiscountBinding

        ScrollUtil.fitSystemBars(binding.clFitsSystem)

        viewModel = obtainActivityViewModel(IapDiscountViewModel::class)

        // This local shadows the property, so the lambdas below capture the value just obtained.
        val viewModel = viewModel
        AnalyticsHelper.logShow()

        binding.tvUnlockAll.isSelected = true
        binding.timeCounterView.apply {
            setNumberBackground(R.drawable.bg_fifty_percent_discount_counter)
            setLabelColor(resources.getColor(R.color.color_9096a5, null))
            // Counts down 3 * 60_000 ms = 180,000 ms, three minutes, in lifecycleScope.
            start(this@FortyPercentDiscountActivity.lifecycleScope, 3 * 60_000L)
            setFinishCallback {
                // If the timer ends during a purchase, nothing happens. Otherwise the IAP status
                // is read through LifecycleLauncher, and the screen finishes only when it is not
                // purchased.
                if(!controller.isPurchasing){
                    LifecycleLauncher.launch(lifecycle, null) { _, _ ->
                        val purchased = controller.getIapStatus()
                        if (!purchased) {
                            finish()
                        }
                    }
                }
            }
        }
        binding.llNewPrice.background = ButtonBackground(
            resources.getDimensionPixelSize(R.dimen.dp_24),
            resources.getDimensionPixelSize(R.dimen.dp_1_5),
            resources.getColor(R.color.color_white_12p, null)
        )
        binding.tvNewPrice.isSelected = true

        binding.tvPremiumSave.text = StringDecoder.decode("", "") + getString(
            R.string.x_package_price_description,
            StringDecoder.decode("", "")
        )
        binding.tvOldPrice.text = viewModel.priceText(false)
        // OR-ing in STRIKE_THRU_TEXT_FLAG keeps the existing paint flags and strikes through the
        // old price.
        binding.tvOldPrice.paintFlags = binding.tvOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        binding.tvNewPrice.text = viewModel.priceText(true)
        ScrollUtil.mirrorForRtl(binding.ivArrow)

        // The first-year text takes the same two values shown in tvNewPrice and tvOldPrice, in
        // that order.
        val str = getString(
            R.string.first_year_price,
            viewModel.priceText(true),
            viewModel.priceText(false)
        )
        binding.tvMoneyFirstYear.text = str.applySpan(
            -1,
            ResourcesCompat.getFont(AppContext.context, R.font.inter_bold)
        )

        binding.tvTermsOfUse.setOnSingleClickListener {
            WebViewLauncher.openTermsOfUse(this, false)
        }
        binding.tvPrivacyPolicy.setOnSingleClickListener {
            WebViewLauncher.openPrivacyPolicy(this, false)
        }
        // The listener hears the close before this screen starts the fifty-percent screen.
        // finish() then drops this screen from the back stack.
        binding.ivClose.setOnSingleClickListener {
            val dl = discountListener
            dl?.onClose()

            startActivity(Intent(this, FiftyPercentDiscountAnimActivity::class.java))
            finish()
        }
        binding.clContinue.setOnSingleClickListener {
            val dl = discountListener
            dl?.onContinue()

            controller.advance(0x5)
        }
        // Back press reuses the close button's click, so both go through the same path, including
        // the listener call and the next screen.
        onBackPressedDispatcher.addCallback {
            binding.ivClose.performClick()
        }

        val dl = discountListener
        dl?.onShown()

        // Both handlers are set on the controller before this method returns, so they are in place
        // when the continue button calls advance.
        controller.resultHandler = DiscountResultHandler(this)
        controller.openAction = OpenFiftyDiscountAction(this)
        // post runs the runnable on the main thread after the current work, not inside
        // onBindContent.
        binding.tvMoneyFirstYear.post(DispatchRunnable(this, 0))

        IapStateHolder.iapState
            .collectIn(lifecycleScope) {
                // While iapState is true, the continue button is disabled and dimmed to 40%
                // opacity. It is re-enabled at full opacity when the state turns false.
                binding.clContinue.isEnabled = !it
                binding.clContinue.alpha = if (it) 0.4f else 1f
            }


    }


    override fun createBinding(): ActivityFortyPercentDiscountBinding {
        // Inflated with a null parent and without attaching. The binding below uses this root view
        // directly.
        val view = layoutInflater.inflate(R.layout.activity_forty_percent_discount, null, false)
        // Id of the view being looked up, reported when it is missing
        var id = R.id.cl_continue
        // A failed lookup leaves this block through return@bind with id still set to the view it
        // failed on, and control falls through to the throw. ll_terms_of_use, tv_cancel_anytime
        // and tv_special_offer are checked for presence only and are not passed to the binding.
        run bind@{
            val clContinue = findChildViewById(id, view) as ConstraintLayout? ?: return@bind
            id = R.id.cl_fits_system
            val clFitsSystem = findChildViewById(id, view) as ConstraintLayout? ?: return@bind
            id = R.id.cl_special_offer
            val clSpecialOffer = findChildViewById(id, view) as ConstraintLayout? ?: return@bind
            id = R.id.iv_arrow
            val ivArrow = findChildViewById(id, view) as AppCompatImageView? ?: return@bind
            id = R.id.iv_close
            val ivClose = findChildViewById(id, view) as AppCompatImageView? ?: return@bind
            id = R.id.iv_gift_open
            val ivGiftOpen = findChildViewById(id, view) as AppCompatImageView? ?: return@bind
            id = R.id.iv_mask
            val ivMask = findChildViewById(id, view) as AppCompatImageView? ?: return@bind
            id = R.id.ll_continue
            val llContinue = findChildViewById(id, view) as LinearLayout? ?: return@bind
            id = R.id.ll_new_price
            val llNewPrice = findChildViewById(id, view) as LinearLayout? ?: return@bind
            id = R.id.ll_old_price
            val llOldPrice = findChildViewById(id, view) as LinearLayout? ?: return@bind
            id = R.id.ll_terms_of_use
            findChildViewById(id, view) as LinearLayout? ?: return@bind
            id = R.id.time_counter_view
            val timeCounterView = findChildViewById(id, view) as TimeCounterView? ?: return@bind
            id = R.id.tv_cancel_anytime
            findChildViewById(id, view) as AppCompatTextView? ?: return@bind
            id = R.id.tv_money_first_year
            val tvMoneyFirstYear = findChildViewById(id, view) as AppCompatTextView? ?: return@bind
            id = R.id.tv_new_price
            val tvNewPrice = findChildViewById(id, view) as GradientTextView? ?: return@bind
            id = R.id.tv_old_price
            val tvOldPrice = findChildViewById(id, view) as AppCompatTextView? ?: return@bind
            id = R.id.tv_premium_save
            val tvPremiumSave = findChildViewById(id, view) as AppCompatTextView? ?: return@bind
            id = R.id.tv_privacy_policy
            val tvPrivacyPolicy = findChildViewById(id, view) as AppCompatTextView? ?: return@bind
            id = R.id.tv_special_offer
            findChildViewById(id, view) as AppCompatTextView? ?: return@bind
            id = R.id.tv_terms_of_use
            val tvTermsOfUse = findChildViewById(id, view) as AppCompatTextView? ?: return@bind
            id = R.id.tv_unlock_all
            val tvUnlockAll = findChildViewById(id, view) as GradientTextView? ?: return@bind
            id = R.id.v_divider
            val vDivider: View = findChildViewById(id, view) ?: return@bind
            // Reached only when every lookup succeeds. The root is cast to ConstraintLayout, so a
            // layout with a different root type throws ClassCastException here.
            return ActivityFortyPercentDiscountBinding(
                view as ConstraintLayout,
                clContinue, clFitsSystem, clSpecialOffer, ivArrow, ivClose,
                ivGiftOpen, ivMask, llContinue, llNewPrice, llOldPrice,
                timeCounterView, tvMoneyFirstYear, tvNewPrice, tvOldPrice, tvPremiumSave,
                tvPrivacyPolicy, tvTermsOfUse, tvUnlockAll, vDivider
            )
        }
        // getResourceName returns the full package:type/entry name of the id that failed, and that
        // name is put into the exception message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException(StringDecoder.decode("", "") + resourceName)
    }


}
