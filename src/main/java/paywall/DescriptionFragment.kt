/*
 * Binds a two-plan paywall page to the activity's IAP view model. The rows pick week (1) or year
 * (2), continue starts the purchase, and the prices, purchase outcome and purchase status are
 * collected while the view lives. The price texts are filled once at start and again on each
 * product info update. A successful purchase or a purchased status ends the page through
 * finishWithHome.
 */
package paywall

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.BaseIapActivity
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.iap.IapState
import app.iap.PrivacySpan
import app.iap.TermsSpan
import app.ui.binding.IapAuditBinding
import toast.ToastHelper
import util.AppUtils

/**
 * A paywall page of plans: week and year with the store's prices; continue buys the chosen plan;
 * a bought plan closes the page as its close does, a failed one shows the app's answer.
 */
open class DescriptionFragment : BaseIapFragment<IapAuditBinding>() {

    /** The plan chosen when the page opens: 1 = week, 2 = year. */
    open val defaultPlan = 2

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) = IapAuditBinding.inflate(inflater, container)

    /**
     * The three collectors run in the view's lifecycle scope, so they stop with the view;
     * bindPrices and selectPlan then fill the page at once, without waiting for an emission.
     */
    override fun initViews() {
        val activity = requireActivity() as BaseIapActivity
        val viewModel = activity.iapViewModel
        binding.clSubWeek.setOnClickListener { selectPlan(1) }
        binding.clSubYear.setOnClickListener { selectPlan(2) }
        binding.clContinue.setOnClickListener { viewModel.purchase(activity) }
        val terms = getString(R.string.iap_terms)
        val privacy = getString(R.string.iap_privacy)
        // The terms and privacy texts are set inside the tip, and each span covers the first place
        // its text appears there; LinkMovementMethod lets those spans take taps.
        val tip = SpannableString(getString(R.string.iap_tip_2nd, terms, privacy))
        tip.setSpan(TermsSpan(activity), tip.indexOf(terms), tip.indexOf(terms) + terms.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tip.setSpan(PrivacySpan(activity), tip.indexOf(privacy), tip.indexOf(privacy) + privacy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvPrivacy.text = tip
        binding.tvPrivacy.movementMethod = LinkMovementMethod.getInstance()
        AppUtils.collectOn(viewModel.productInfoResult, viewLifecycleOwner.lifecycleScope) { bindPrices() }
        AppUtils.collectOn(viewModel.purchaseResult, viewLifecycleOwner.lifecycleScope) { bought ->
            if (bought) activity.finishWithHome() else ToastHelper.show(R.string.iap_effect_trial_error, R.drawable.ic_iap_hint)
        }
        // The restoring flag is read and then cleared on every status, so the no-purchase toast
        // shows only for the first non-purchased status after restoring was set.
        AppUtils.collectOn(viewModel.purchasedStatus, viewLifecycleOwner.lifecycleScope) { state ->
            if (state == IapState.PURCHASED) activity.finishWithHome()
            else if (viewModel.restoring) ToastHelper.show(R.string.iap_restore_none, R.drawable.ic_iap_hint)
            viewModel.restoring = false
        }
        bindPrices()
        selectPlan(defaultPlan)
    }

    fun bindPrices() {
        val viewModel = (requireActivity() as BaseIapActivity).iapViewModel
        binding.tvSubWeekPrice.text = getString(R.string.iap_price, viewModel.getPriceForPeriod(1))
        binding.tvSubYearPrice.text = getString(R.string.iap_price_yearly, viewModel.getPriceForPeriod(2))
        binding.tvSubYearPerWeekPrice.text = getString(R.string.iap_price, viewModel.getWeeklyPrice())
        binding.tvContinue.text = getString(R.string.iap_start_free_trial_nor)
    }

    /**
     * Stores the plan on the view model and marks only the matching row; a value other than 1 or 2
     * leaves both rows unmarked with their checks hidden.
     */
    fun selectPlan(plan: Int) {
        (requireActivity() as BaseIapActivity).iapViewModel.plan = plan
        binding.clSubWeek.isSelected = plan == 1
        binding.ivSubWeekSelected.visibility = if (plan == 1) View.VISIBLE else View.INVISIBLE
        binding.clSubYear.isSelected = plan == 2
        binding.ivSubYearSelected.visibility = if (plan == 2) View.VISIBLE else View.INVISIBLE
    }
}
