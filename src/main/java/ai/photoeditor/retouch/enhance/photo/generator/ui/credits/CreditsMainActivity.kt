/*
 * Runs a screen for buying credits. It shows the user's credit balance and a purchase panel that
 * switches between a one-off purchase view and a subscription view whenever the VIP flag changes.
 * onBindContent wires the screen up: it restores a product that was mid-purchase from saved state,
 * then collects the view model's purchase requests, the VIP flag and the balance state, and logs
 * entry events on first creation. Every purchase attempt goes through startPurchase, which reads
 * the shared pendingPurchase field and drops launches that come within two seconds of the last
 * accepted one. onSaveInstanceState writes pendingPurchase back, so a pending product survives
 * activity recreation.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.credits

import actions.ContinueClickAction

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity
import ai.photoeditor.retouch.enhance.photo.generator.credits.BuyCreditsViewModel
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IapTremsPolicyView

import android.os.Bundle
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Space

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope

import balance.CreditsBalanceRepository

import billing.getBillingManager

import ad.select.dialog.ViewFinder

import callbacks.PurchaseEventCallback

import databinding.ActivityCreditsMainBinding
import databinding.CreditsTopBinding

import factories.AnalyticsFactory
import factories.PhotoSelectParams

import ktx.collectIn

import handlers.PaymentResultHandler

import kotlinx.coroutines.launch

import listeners.BackClickListener
import listeners.IapHelperFactory
import listeners.MoreDetailsClickListener
import listeners.PurchaseResultListener

import payment.PaymentCallback

import products.IapProduct

import purchase.IapContentInner
import purchase.PurchaseContentView
import purchase.PurchaseStateCallback
import purchase.SubscriptionContentView

import purchaseflow.launchPurchase

import subscription.SubscriptionChangeListener

import utils.applySystemBarInsets
import utils.formatCount
import utils.getParcelableCompat
import utils.isCompactScreen

import viewmodels.obtainViewModel

import views.formatDate
import views.setClickListener

import iap.IapStateHolder

import strings.StringDecoder

import java.util.Calendar

class CreditsMainActivity : ViewBindingActivity<ActivityCreditsMainBinding>(), PaymentCallback {
    /**
     * Assigned at the start of onBindContent; any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: BuyCreditsViewModel
    private val analytics = lazy(AnalyticsFactory(4))
    private val subscriptionState = lazy(PhotoSelectParams(5))
    private val iapViewModel = lazy(IapHelperFactory(this, 17))
    /**
     * Product waiting to be bought. It is set from saved state or from the view model's flow, read
     * by startPurchase and written out in onSaveInstanceState.
     */
    private var pendingPurchase: IapProduct? = null
    /**
     * SystemClock.elapsedRealtime of the last accepted launch. Starting at 0 lets the first call
     * through unless the device booted less than two seconds ago.
     */
    private var lastPurchaseClickTime = 0L

    override fun onBindContent(savedInstanceState: Bundle?) {
        viewModel = obtainViewModel(this, BuyCreditsViewModel::class)
        // On recreation this reads back the product stored by onSaveInstanceState under the same
        // decoded key; on a first launch the bundle is null and so is the product.
        pendingPurchase = savedInstanceState?.let {
            getParcelableCompat(it, StringDecoder.decode("", ""), IapProduct::class.java)
        }

        applySystemBarInsets(binding.flToolbarContainer)
        // back button
        setClickListener(binding.ivBack, BackClickListener(this, 14))

        applySystemBarInsets(binding.nsContent)
        // more details link
        val moreDetailsText = SpannableString(getString(2131886673))
        // The span covers the whole text, 0 to length. SPAN_INCLUSIVE_INCLUSIVE also underlines
        // text later inserted at either end.
        moreDetailsText.setSpan(UnderlineSpan(), 0, moreDetailsText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        binding.tvMoreDetails.text = moreDetailsText
        setClickListener(binding.tvMoreDetails, MoreDetailsClickListener(this, 16))

        // The listener is registered before any purchase can be launched below, including the
        // restored one near the end of this method.
        iapViewModel.value.paymentListener = PaymentResultHandler(this, 10)
        lifecycleScope.launch {
            // Each product the view model emits overwrites pendingPurchase, even when
            // startPurchase's throttle then ignores the launch.
            viewModel.purchaseFlowRef.collectIn(lifecycleScope) { product ->
                pendingPurchase = product
                startPurchase()
            }
        }

        IapStateHolder.refresh()
        CreditsBalanceRepository.refresh(false)

        // rebuild the content whenever the VIP state changes
        lifecycleScope.launch {
            // Seeded with the current flag, so a first emission equal to it triggers no extra
            // balance refresh; only a real change of VIP state does.
            var vipStatus: Boolean = IapStateHolder.isVip.value
            IapStateHolder.isVip
                .collect { isVip ->
                    if (isVip != vipStatus) {
                        vipStatus = isVip
                        CreditsBalanceRepository.refresh(false)
                    }
                    subscriptionState.value.value = IapStateHolder.isVip.value
                    subscriptionState.value.track(StringDecoder.decode("", ""), null)
                    val contentInner: IapContentInner
                    val contentInnerLayout: FrameLayout
                    // In VIP state the cancel-anytime text and the continue subtitle are hidden
                    // and a PurchaseContentView is built; otherwise cancel-anytime is shown and a
                    // SubscriptionContentView is built.
                    if (IapStateHolder.isVip.value) {
                        binding.tvCancelAnytime.visibility = View.GONE
                        binding.tvBuyTitle.setText(2131886538)
                        binding.tvContinue.setText(2131886854)
                        binding.tvContinueSub.visibility = View.GONE
                        // The same object is both the IapContentInner to bind and the FrameLayout
                        // to add, so it is kept in two variables. Each variant gets its own view
                        // id.
                        PurchaseContentView(this@CreditsMainActivity).also {
                            contentInner = it
                            contentInnerLayout = it
                            contentInnerLayout.id = R.id.content_inner_purchase
                        }
                    } else {
                        binding.tvCancelAnytime.visibility = View.VISIBLE
                        binding.tvBuyTitle.setText(2131887192)
                        // The subscription variant also gets a change listener that is given the
                        // activity and this same panel view.
                        SubscriptionContentView(this@CreditsMainActivity).also {
                            contentInner = it
                            contentInnerLayout = it
                            contentInnerLayout.id = R.id.content_inner_subscription
                            it.setOnSubscriptionChange(
                                SubscriptionChangeListener(1, this@CreditsMainActivity, contentInnerLayout)
                            )
                        }
                    }
                    // The panel is bound and then swapped in after removeAllViews, so flContent
                    // holds exactly one panel after each emission. The -1, -1 layout params mean
                    // MATCH_PARENT in both dimensions.
                    contentInner.bind(lifecycleScope, viewModel)
                    binding.flContent.removeAllViews()
                    binding.flContent
                        .addView(contentInnerLayout, ViewGroup.LayoutParams(-1, -1))

                    // The continue click handler is replaced on every emission, so it always acts
                    // on the panel just added.
                    setClickListener(binding.clContinue, ContinueClickAction(this@CreditsMainActivity, contentInner))
                }
        }

        // show the credits balance
        lifecycleScope.launch {
            // A null info shows the decoded fallback text for balance, top-up and free counts. The
            // membership count falls back to 0, which hides the expiry line.
            CreditsBalanceRepository.state.collect { info ->
                    binding.llTop.apply {
                        tvBalance.text = info?.let { formatCount(it.balance) } ?: StringDecoder.decode("", "")
                        tvTopupCount.text = info?.let { formatCount(it.topupCount) } ?: StringDecoder.decode("", "")
                        val count = info?.membershipCount ?: 0
                        tvMembershipCount.text = formatCount(count)
                        tvFreeCount.text = info?.let { formatCount(it.freeCount) } ?: StringDecoder.decode("", "")
                        // The isVisible setter maps false to GONE, so the expiry line takes no
                        // space when there is no membership.
                        tvMembershipExpire.isVisible = count > 0
                        if (count > 0) {
                            tvMembershipExpire.text = getString(2131887241,
                                formatCount(count),
                                formatDate(this@CreditsMainActivity, true, Calendar.getInstance().also {
                                    // Seconds are converted to milliseconds; for example, 86400
                                    // seconds becomes 86,400,000 ms. This only runs when count is
                                    // above 0.
                                    it.timeInMillis = (info?.membershipExpireSeconds ?: 0L) * 1000
                                }))
                        }
                    }
                }
        }

        // On compact screens the spacer under cancel-anytime is resized to the dp_14 dimension.
        // The layout params are reassigned so the new height is applied.
        if (isCompactScreen(this)) {
            val lp = binding.spaceCancelAnytime.layoutParams
                ?: throw NullPointerException(StringDecoder.decode("", ""))
            lp.height = resources.getDimensionPixelSize(R.dimen.dp_14)
            binding.spaceCancelAnytime.layoutParams = lp
        }

        // resume a purchase restored from the saved state
        if (pendingPurchase != null) {
            startPurchase()
        }

        // Entry analytics are logged only on first creation, so recreating the activity, for
        // example on rotation, does not log them again.
        if (savedInstanceState == null) {
            analytics.value.run {
                // The source comes from an intent extra with a decoded fallback. vipExtra picks
                // one of two decoded suffixes by VIP state.
                val source = intent.getStringExtra(StringDecoder.decode("", "")) ?: StringDecoder.decode("", "")
                val vipExtra = if (IapStateHolder.isVip.value) StringDecoder.decode("", "") else StringDecoder.decode("", "")

                // Four events are logged: one combines source and VIP state, one uses VIP state,
                // one uses source, and one is fixed.
                logEvent(StringDecoder.decode("", "") + source + '_' + vipExtra)
                logEvent(StringDecoder.decode("", "") + vipExtra)
                logEvent(StringDecoder.decode("", "") + source + StringDecoder.decode("", ""))
                logEvent(StringDecoder.decode("", ""))
            }
        }
    }


    /**
     * Intentionally empty; no action is taken on payment state changes here.
     */
    override fun onPaymentStateChanged() {}

    private fun startPurchase() {
        // With nothing pending there is nothing to buy, and the call returns without touching the
        // timestamp.
        val product = pendingPurchase ?: return
        val curTime = SystemClock.elapsedRealtime()
        // Example: last accepted launch at 10,000 ms and now 11,500 ms gives a difference of
        // 1,500, under 2,000, so the launch is ignored. At 12,000 ms it passes.
        if (curTime - lastPurchaseClickTime < 2000) return
        // The timestamp only moves on accepted launches, so ignored taps do not extend the window.
        lastPurchaseClickTime = curTime

        // Hands the product to the shared purchase flow, together with the billing manager,
        // fragment manager, lifecycle and result callbacks.
        launchPurchase(
            getBillingManager(this),
            this,
            supportFragmentManager,
            lifecycle,
            product,
            PurchaseResultListener(this, 6),
            PurchaseEventCallback(3),
            PurchaseStateCallback(0)
        )
    }

    /**
     * Retries with the same pendingPurchase; the two-second throttle still applies.
     */
    override fun onRetry() {
        startPurchase()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Logs one analytics event after the default back handling has run.
        analytics.value.logEvent(StringDecoder.decode("", ""))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only a non-null product is written, under the same decoded key that onBindContent reads
        // back.
        pendingPurchase?.let { outState.putParcelable(StringDecoder.decode("", ""), it) }
    }

    /**
     * Inflates the layout without a parent and looks up each view in a fixed order. missingId
     * always holds the id currently being looked up. The first missing view exits the lookup block
     * through return@lookup and leads to the throw at the end, whose message includes that id's
     * resource name.
     */
    override fun createBinding(): ActivityCreditsMainBinding {
        val root = layoutInflater.inflate(R.layout.activity_credits_main, null, false)
        // id of the required view that is looked up next; reported if it is missing
        var missingId = R.id.cl_continue
        run lookup@{
            val clContinue = ViewFinder.findChildViewById(R.id.cl_continue, root) as ConstraintLayout?
                ?: return@lookup
            missingId = R.id.fl_content
            val flContent = ViewFinder.findChildViewById(R.id.fl_content, root) as FrameLayout?
                ?: return@lookup
            missingId = R.id.fl_toolbar_container
            val flToolbarContainer = ViewFinder.findChildViewById(R.id.fl_toolbar_container, root) as ConstraintLayout?
                ?: return@lookup
            missingId = R.id.iv_back
            val ivBack = ViewFinder.findChildViewById(R.id.iv_back, root) as AppCompatImageView?
                ?: return@lookup
            missingId = R.id.ll_top
            val llTopView = ViewFinder.findChildViewById<View>(R.id.ll_top, root)
                ?: return@lookup

            // The top section is resolved in a nested block that yields null on a miss. The elvis
            // below then throws, naming missingTopId.
            var missingTopId = R.id.iv_balance_icon
            val llTop = run topLookup@{
                // Some views, such as this icon, the space and the labels, are only checked for
                // presence and are not passed to the binding.
                ViewFinder.findChildViewById(R.id.iv_balance_icon, llTopView) as AppCompatImageView?
                    ?: return@topLookup null
                missingTopId = R.id.tv_balance
                val tvBalance = ViewFinder.findChildViewById(R.id.tv_balance, llTopView) as AppCompatTextView?
                    ?: return@topLookup null
                missingTopId = R.id.tv_divider_label_space
                ViewFinder.findChildViewById(R.id.tv_divider_label_space, llTopView) as Space?
                    ?: return@topLookup null
                missingTopId = R.id.tv_free_count
                val tvFreeCount = ViewFinder.findChildViewById(R.id.tv_free_count, llTopView) as AppCompatTextView?
                    ?: return@topLookup null
                missingTopId = R.id.tv_membership_count
                val tvMembershipCount = ViewFinder.findChildViewById(R.id.tv_membership_count, llTopView) as AppCompatTextView?
                    ?: return@topLookup null
                missingTopId = R.id.tv_membership_expire
                val tvMembershipExpire = ViewFinder.findChildViewById(R.id.tv_membership_expire, llTopView) as AppCompatTextView?
                    ?: return@topLookup null
                missingTopId = R.id.tv_membership_label
                ViewFinder.findChildViewById(R.id.tv_membership_label, llTopView) as AppCompatTextView?
                    ?: return@topLookup null
                missingTopId = R.id.tv_topup_count
                val tvTopupCount = ViewFinder.findChildViewById(R.id.tv_topup_count, llTopView) as AppCompatTextView?
                    ?: return@topLookup null
                missingTopId = R.id.tv_topup_label
                ViewFinder.findChildViewById(R.id.tv_topup_label, llTopView) as AppCompatTextView?
                    ?: return@topLookup null
                missingTopId = R.id.v_divider_1
                val vDivider1 = ViewFinder.findChildViewById<View>(R.id.v_divider_1, llTopView)
                    ?: return@topLookup null
                missingTopId = R.id.v_divider_2
                val vDivider2 = ViewFinder.findChildViewById<View>(R.id.v_divider_2, llTopView)
                    ?: return@topLookup null
                // llTopView is cast to ConstraintLayout; a different root type throws
                // ClassCastException.
                CreditsTopBinding(
                    llTopView as ConstraintLayout,
                    tvBalance, tvFreeCount, tvMembershipCount, tvMembershipExpire, tvTopupCount,
                    vDivider1, vDivider2
                )
            } ?: throw NullPointerException(
                StringDecoder.decode("", "") + llTopView.resources.getResourceName(missingTopId)
            )

            missingId = R.id.ns_content
            val nsContent = ViewFinder.findChildViewById(R.id.ns_content, root) as NestedScrollView?
                ?: return@lookup
            missingId = R.id.space_cancel_anytime
            val spaceCancelAnytime = ViewFinder.findChildViewById(R.id.space_cancel_anytime, root) as Space?
                ?: return@lookup
            missingId = R.id.tv_buy_title
            val tvBuyTitle = ViewFinder.findChildViewById(R.id.tv_buy_title, root) as AppCompatTextView?
                ?: return@lookup
            missingId = R.id.tv_cancel_anytime
            val tvCancelAnytime = ViewFinder.findChildViewById(R.id.tv_cancel_anytime, root) as AppCompatTextView?
                ?: return@lookup
            missingId = R.id.tv_continue
            val tvContinue = ViewFinder.findChildViewById(R.id.tv_continue, root) as AppCompatTextView?
                ?: return@lookup
            missingId = R.id.tv_continue_sub
            val tvContinueSub = ViewFinder.findChildViewById(R.id.tv_continue_sub, root) as AppCompatTextView?
                ?: return@lookup
            missingId = R.id.tv_more_details
            val tvMoreDetails = ViewFinder.findChildViewById(R.id.tv_more_details, root) as AppCompatTextView?
                ?: return@lookup
            missingId = R.id.tv_title
            // tv_title and v_trems_policy must exist but are not kept in the binding.
            ViewFinder.findChildViewById(R.id.tv_title, root) as AppCompatTextView?
                ?: return@lookup
            missingId = R.id.v_bottom_bg
            val vBottomBg = ViewFinder.findChildViewById<View>(R.id.v_bottom_bg, root)
                ?: return@lookup
            missingId = R.id.v_top_bg
            val vTopBg = ViewFinder.findChildViewById<View>(R.id.v_top_bg, root)
                ?: return@lookup
            missingId = R.id.v_trems_policy
            ViewFinder.findChildViewById(R.id.v_trems_policy, root) as IapTremsPolicyView?
                ?: return@lookup
            // This non-local return leaves createBinding directly, so the throw below runs only
            // when a lookup has failed.
            return ActivityCreditsMainBinding(
                root as ConstraintLayout, clContinue,
                flContent, flToolbarContainer, ivBack, llTop, nsContent,
                spaceCancelAnytime, tvBuyTitle, tvCancelAnytime, tvContinue, tvContinueSub,
                tvMoreDetails, vBottomBg, vTopBg
            )
        }
        // missingId still names the view whose lookup failed, so the exception reports that
        // resource name.
        throw NullPointerException(StringDecoder.decode("", "") + root.resources.getResourceName(missingId))
    }
}
