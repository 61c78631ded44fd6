/*
 * Shows an in-app purchase screen by inflating a subscription layout into the base activity's
 * container. It looks up each required child view, fails fast if one is missing, and builds the
 * binding from the views it finds. The tip text gets underlined, colored terms and privacy spans,
 * and falls back to plain text if setting them up throws. The price and button texts are filled
 * from the IAP view model once at start and again whenever its trial status or product info flows
 * emit. initViews must run before updateTrialText or bindPriceTexts, since both read the binding
 * it assigns.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.iap

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.view.View as CircleIndicatorView
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import strings.StringDecoder
import ad.select.dialog.ViewFinder as ViewLookup
import androidx.lifecycle.lifecycleScope
import util.AppUtils
import app.template.bind
import logging.Logger2
import app.iap.PlanSelectListener as ActionListener
import app.ui.binding.IapAuditBinding
import app.iap.BaseActivity
import app.iap.PlanSelectListener as ContainerClickAction
import app.iap.PrivacySpan
import app.iap.TermsSpan
import app.listeners.ClickDispatcher

class IapAuditActivity : BaseActivity() {

    companion object {
        const val DEFAULT_MODE = 0
    }

    lateinit var binding: IapAuditBinding

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)

        val container = contentBinding.container
        // attachToRoot is false, so inflate returns the layout's own root, which the lookups and
        // the ConstraintLayout cast below rely on; addView then attaches it.
        val view = LayoutInflater.from(this).inflate(R.layout.layout_iap_audit, container, false)
        container.addView(view)

        // Fails with the resource name of the first view missing from the layout
        fun missingView(id: Int): Nothing {
            // Returning Nothing lets each elvis below keep a non-null view type; the message
            // appends the full resource name of the missing id.
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException(StringDecoder.decode("", "") + resourceName)
        }

        val clContinue: ConstraintLayout =
            ViewLookup.findChildViewById(R.id.cl_continue, view) ?: missingView(R.id.cl_continue)
        val clSubWeek: ConstraintLayout =
            ViewLookup.findChildViewById(R.id.cl_sub_week, view) ?: missingView(R.id.cl_sub_week)
        val clSubYear: ConstraintLayout =
            ViewLookup.findChildViewById(R.id.cl_sub_year, view) ?: missingView(R.id.cl_sub_year)
        val indicator: CircleIndicatorView =
            ViewLookup.findChildViewById(R.id.indicator, view) ?: missingView(R.id.indicator)
        val ivSubWeekSelected: AppCompatImageView =
            ViewLookup.findChildViewById(R.id.iv_sub_week_selected, view) ?: missingView(R.id.iv_sub_week_selected)
        val ivSubYearSelected: AppCompatImageView =
            ViewLookup.findChildViewById(R.id.iv_sub_year_selected, view) ?: missingView(R.id.iv_sub_year_selected)
        // This view and spaces 3 to 5 are checked for presence only and not kept, since the
        // binding takes no parameter for them.
        ViewLookup.findChildViewById<NestedScrollView>(R.id.nsv_safe_terms, view) ?: missingView(R.id.nsv_safe_terms)
        val space1: Space =
            ViewLookup.findChildViewById(R.id.space_1, view) ?: missingView(R.id.space_1)
        val space2: Space =
            ViewLookup.findChildViewById(R.id.space_2, view) ?: missingView(R.id.space_2)
        ViewLookup.findChildViewById<Space>(R.id.space_3, view) ?: missingView(R.id.space_3)
        ViewLookup.findChildViewById<Space>(R.id.space_4, view) ?: missingView(R.id.space_4)
        ViewLookup.findChildViewById<Space>(R.id.space_5, view) ?: missingView(R.id.space_5)
        val tvContinue: AppCompatTextView =
            ViewLookup.findChildViewById(R.id.tv_continue, view) ?: missingView(R.id.tv_continue)
        val tvDiscount: AppCompatTextView =
            ViewLookup.findChildViewById(R.id.tv_discount, view) ?: missingView(R.id.tv_discount)
        val tvPrivacy: AppCompatTextView =
            ViewLookup.findChildViewById(R.id.tv_privacy, view) ?: missingView(R.id.tv_privacy)
        val tvSubWeekPrice: AppCompatTextView =
            ViewLookup.findChildViewById(R.id.tv_sub_week_price, view) ?: missingView(R.id.tv_sub_week_price)
        val tvSubWeekTitle: AppCompatTextView =
            ViewLookup.findChildViewById(R.id.tv_sub_week_title, view) ?: missingView(R.id.tv_sub_week_title)
        val tvSubYearPerWeekPrice: AppCompatTextView =
            ViewLookup.findChildViewById(R.id.tv_sub_year_per_week_price, view)
                ?: missingView(R.id.tv_sub_year_per_week_price)
        val tvSubYearPrice: AppCompatTextView =
            ViewLookup.findChildViewById(R.id.tv_sub_year_price, view) ?: missingView(R.id.tv_sub_year_price)
        val tvSubYearTitle: AppCompatTextView =
            ViewLookup.findChildViewById(R.id.tv_sub_year_title, view) ?: missingView(R.id.tv_sub_year_title)

        // Arguments are positional and must follow the binding constructor's order; the cast
        // throws ClassCastException if the layout root is not a ConstraintLayout.
        val auditBinding = IapAuditBinding(
            view as ConstraintLayout,
            clContinue, clSubWeek, clSubYear, indicator, ivSubWeekSelected,
            ivSubYearSelected, space1, space2, tvContinue, tvDiscount,
            tvPrivacy, tvSubWeekPrice, tvSubWeekTitle, tvSubYearPerWeekPrice, tvSubYearPrice,
            tvSubYearTitle
        )
        StringDecoder.decode("", "")
        binding = auditBinding
        StringDecoder.decode("", "")

        // Terms and privacy links inside the tip text
        val privacyView: TextView = binding.tvPrivacy
        val terms = getString(R.string.iap_terms)
        val privacy = getString(R.string.iap_privacy)
        // Both link words are formatted into the tip and then located by text search, so they must
        // appear verbatim in the result.
        val tip = getString(R.string.iap_tip_2nd, terms, privacy)
        // Span ranges come from indexOf: in the tip "Agree to Terms and Privacy", Terms spans 9 to
        // 14. Only the first occurrence is marked, and a word that is not found gives -1, so
        // setSpan throws and the catch takes over.
        try {
            val termsStart = tip.indexOf(terms)
            val privacyStart = tip.indexOf(privacy)
            val termsSpan = TermsSpan(this)
            val privacySpan = PrivacySpan(this)
            val builder = SpannableStringBuilder(tip)
            builder.setSpan(termsSpan, termsStart, terms.length + termsStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(privacySpan, privacyStart, privacy.length + privacyStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(UnderlineSpan(), termsStart, terms.length + termsStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(UnderlineSpan(), privacyStart, privacy.length + privacyStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Color.parseColor throws on a string it cannot parse, and that failure also ends in
            // the catch.
            builder.setSpan(
                ForegroundColorSpan(Color.parseColor(StringDecoder.decode("", ""))),
                termsStart, terms.length + termsStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(
                ForegroundColorSpan(Color.parseColor(StringDecoder.decode("", ""))),
                privacyStart, privacy.length + privacyStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Without LinkMovementMethod the text view does not route taps to clickable spans.
            privacyView.movementMethod = LinkMovementMethod.getInstance()
            privacyView.text = builder
        } catch (e: Exception) {
            // On any failure the exception is only logged and the tip is shown unstyled.
            Logger2.logException("", e)
            privacyView.text = tip
        }

        // The button and the two plan containers each get their own listener built around this
        // activity; the weekly container is wired through bind rather than setOnClickListener.
        binding.clContinue.setOnClickListener(ClickDispatcher(this, 2))
        binding.clSubYear.setOnClickListener(ActionListener(this, 1))

        binding.clSubWeek.bind(ContainerClickAction(this))

        // The collectors ignore the emitted values and re-read the view model, so each emission
        // only refreshes the texts while lifecycleScope is active.
        AppUtils.collectOn(iapViewModel.trialStatus,
            lifecycleScope) { updateTrialText() }

        AppUtils.collectOn(iapViewModel.productInfoResultReadOnly,
            lifecycleScope) { bindPriceTexts() }

        // Direct calls fill the texts now rather than waiting for the collectors to run.
        bindPriceTexts()

        updateTrialText()
    }

    // Text of the continue button, depending on the purchase state
    fun updateTrialText() {
        // The purchase flag is read at call time, so the label follows the state the view model
        // reports at that moment.
        binding.tvContinue.text = if (iapViewModel.isPurchased()) {
            getString(R.string.iap_try_now, StringDecoder.decode("", ""))
        } else {
            getString(R.string.iap_start_free_trial_nor)
        }
    }

    /**
     * Runs again on each product info emission and rebuilds all four texts from the view model.
     * Only the yearly label switches its string resource on the purchase flag, and the week and
     * per-week prices share one price format.
     */
    fun bindPriceTexts() {
        val weekPrice = getString(R.string.iap_price, iapViewModel.getPriceForPeriod(1))
        binding.tvSubWeekPrice.text = weekPrice

        val yearPrice = if (iapViewModel.isPurchased()) {
            getString(R.string.iap_year_in_app, iapViewModel.getPriceForPeriod(2))
        } else {
            getString(R.string.iap_price_yearly, iapViewModel.getPriceForPeriod(2))
        }
        binding.tvSubYearPrice.text = yearPrice

        val weekPerPrice = getString(R.string.iap_price, iapViewModel.getWeeklyPrice())
        binding.tvSubYearPerWeekPrice.text = weekPerPrice

        binding.tvDiscount.text = getString(R.string.iap_discount, StringDecoder.decode("", ""))
    }

}
