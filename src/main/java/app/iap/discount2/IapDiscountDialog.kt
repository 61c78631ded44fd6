/*
 * Shows a discount paywall dialog that binds its layout views by hand, fills in prices from
 * IapDiscountViewModel and hands purchases to a PaywallController. bindActions creates the view
 * model and controller, fills the texts, wires the close and claim clicks, and sets the
 * controller's cancel and success callbacks. updatePriceSizes splits one formatted price string
 * between two text views and sizes them. TrackerState and StatsViewModel are built lazily from
 * sourceTag, so sourceTag must be set before bindActions runs.
 */
package app.iap.discount2

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IapDiscountViewModel
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.persuade.SevenDayTrialPersuadeActivity
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import app.template.ClickBinder
import core.BaseDialogFragment2
import strings.StringDecoder
import app.ui.binding.IapDiscountBinding
import app.dispatch.PostRunnable
import app.iap.AnalyticsHelper
import app.iap.PaywallController
import app.iap.StatsViewModel
import app.iap.TrackerState
import toast.ToastHelper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import ad.select.dialog.ViewFinder

class IapDiscountDialog : BaseDialogFragment2<IapDiscountBinding>() {

    /**
     * Assigned in bindActions, so calling updatePriceSizes before bindActions throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: IapDiscountViewModel
    /**
     * Stays null when bindActions returns early for lack of a binding or activity, which makes
     * every later ?. call on it do nothing.
     */
    private var paywallController: PaywallController? = null

    var onDismissCallback: (() -> Unit)? = null
    var onShowCallback: (() -> Unit)? = null
    /**
     * Set once the trial screen is launched; from then on, purchase cancels are ignored entirely,
     * including the cancel report.
     */
    private var trialLaunched = false
    var sourceTag: String = StringDecoder.decode("", "")
    /**
     * Built on first access with sourceTag's value at that moment; trackShow in bindActions is
     * that access, so later changes to sourceTag do not reach it.
     */
    val trackerHolder: TrackerState by lazy {
        TrackerState(sourceTag, StringDecoder.decode("", ""))
    }
    /**
     * Also lazy, first used on a claim click or a purchase callback; its first argument depends on
     * comparing sourceTag with a decoded value.
     */
    private val statsHolder: StatsViewModel by lazy {
        StatsViewModel(
            if (sourceTag == StringDecoder.decode("", "")) StringDecoder.decode("", "") else StringDecoder.decode("", ""),
            StringDecoder.decode("", "")
        )
    }

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?): IapDiscountBinding {
        val view = inflater.inflate(R.layout.layout_free_uses_ran_out_tip_b, container, false)
        // Binds the layout's views by id; the id of the first missing one is reported below.
        var missingId = R.id.iv_30percent_off
        // Lookups run in a fixed order, so missingId names the first absent view; three views are
        // only checked for presence and are not passed into IapDiscountBinding.
        if ((ViewFinder.findChildViewById(R.id.iv_30percent_off, view) as AppCompatImageView?) != null) {
            missingId = R.id.iv_close
            val ivClose = ViewFinder.findChildViewById(R.id.iv_close, view) as AppCompatImageView?
            if (ivClose != null) {
                missingId = R.id.tv_bottom_tip_line
                val tvBottomTipLine = ViewFinder.findChildViewById(R.id.tv_bottom_tip_line, view) as AppCompatTextView?
                if (tvBottomTipLine != null) {
                    missingId = R.id.tv_claim_now
                    val tvClaimNow = ViewFinder.findChildViewById(R.id.tv_claim_now, view) as AppCompatTextView?
                    if (tvClaimNow != null) {
                        missingId = R.id.tv_exclusive_gift
                        if ((ViewFinder.findChildViewById(R.id.tv_exclusive_gift, view) as AppCompatTextView?) != null) {
                            missingId = R.id.tv_new_price
                            val tvNewPrice = ViewFinder.findChildViewById(R.id.tv_new_price, view) as AppCompatTextView?
                            if (tvNewPrice != null) {
                                missingId = R.id.tv_old_price
                                val tvOldPrice = ViewFinder.findChildViewById(R.id.tv_old_price, view) as AppCompatTextView?
                                if (tvOldPrice != null) {
                                    missingId = R.id.tv_per_year
                                    val tvPerYear = ViewFinder.findChildViewById(R.id.tv_per_year, view) as AppCompatTextView?
                                    if (tvPerYear != null) {
                                        missingId = R.id.tv_ran_out
                                        val tvRanOut = ViewFinder.findChildViewById(R.id.tv_ran_out, view) as AppCompatTextView?
                                        if (tvRanOut != null) {
                                            missingId = R.id.tv_unlock_unlimited
                                            if ((ViewFinder.findChildViewById(R.id.tv_unlock_unlimited, view) as AppCompatTextView?) != null) {
                                                return IapDiscountBinding(
                                                    view as CardView, ivClose, tvBottomTipLine, tvClaimNow,
                                                    tvNewPrice, tvOldPrice, tvPerYear, tvRanOut
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; the resource's full name is appended to the
        // decoded prefix of the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException(StringDecoder.decode("", "") + resourceName)
    }

    @SuppressLint("")
    override fun bindActions() {
        // Outside touches do not cancel, so the close button and a cancel such as back press are
        // the user's ways out.
        dialog?.setCanceledOnTouchOutside(false)
        trackerHolder.trackShow()
        viewModel = ViewModelProvider(this)[IapDiscountViewModel::class.java]
        AnalyticsHelper.refresh()
        // The view model exists before these guards, but the controller is created only after both
        // pass.
        val binding = binding ?: return
        val activity = activity ?: return
        paywallController = PaywallController(viewLifecycleOwner.lifecycleScope, viewModel, activity)
        // Appends to the text the layout already gave tvRanOut instead of replacing it.
        binding.tvRanOut.apply { text = "$text${StringDecoder.decode("", "")}" }
        binding.tvOldPrice.text = viewModel.originalPriceText()
        updatePriceSizes(1.0f)
        // Formats one string with the price text for true and for false, then adds a newline and a
        // second string.
        binding.tvBottomTipLine.text = getString(
            2131952457,
            viewModel.priceText(true),
            viewModel.priceText(false)
        ) + "\n" +
                getString(2131951796)
        ClickBinder.onClick(binding.ivClose) {
            onDismissCallback?.invoke()
            trackerHolder.trackClose()
            // Dismissing this way does not call onCancel, so the close report and callback run
            // once on this path, and no exception is thrown if state was already saved.
            dismissAllowingStateLoss()
        }
        ClickBinder.onClick(binding.tvClaimNow) {
            paywallController?.startPurchase(7)
            trackerHolder.trackClaim()
            statsHolder.reportSubscribeClick()
        }
        onShowCallback?.invoke()
        // Posted to the root view, so it runs later on the main thread, after bindActions returns.
        this.binding?.let { it.root.post(PostRunnable(1, it, this)) }
        // Failed purchase: offer the trial persuade screen once, otherwise show a hint.
        paywallController?.onPurchaseCancel = {
            if (!trialLaunched) {
                statsHolder.reportPurchaseCancel()
                if (viewModel.shouldShowTrialPersuade()) {
                    context?.let {
                        val intent = SevenDayTrialPersuadeActivity.getIntent(
                            it,
                            if (sourceTag == StringDecoder.decode("", ""))
                                StringDecoder.decode("", "")
                            else
                                StringDecoder.decode("", ""),
                        )
                        trialLauncher.launch(intent)
                        trialLaunched = true
                    }
                } else {
                    // Without the trial screen, this toast shows on every cancel, because
                    // trialLaunched stays false.
                    ToastHelper.show(2131952296, R.drawable.ic_iap_hint)
                }
            }
        }
        // Reports whichever product id the view model holds as selected when the callback runs.
        paywallController?.onPurchaseSuccess = {
            ToastHelper.show(2131952453)
            statsHolder.reportPurchaseSuccess(viewModel.selectedProductId())
        }
    }

    /**
     * Removes the price from the formatted string: for a price "A" and formatted text "A B",
     * tvNewPrice gets "A" and tvPerYear gets " B"; the two locals hold that text and remainder,
     * not an old price.
     */
    fun updatePriceSizes(scale: Float) {
        val binding = binding ?: return
        val newPriceValue = viewModel.priceText(true)
        val oldPriceText = getString(2131952073, newPriceValue)
        val oldPriceValue = oldPriceText.replace(newPriceValue, "", false)
        binding.tvNewPrice.text = newPriceValue
        binding.tvPerYear.text = oldPriceValue
        // Pixel dimensions are multiplied by scale and set in COMPLEX_UNIT_PX so they are not
        // scaled again; a 50 px dimension at scale 0.8 gives 40 px.
        val newPriceSize = resources.getDimensionPixelSize(R.dimen.sp_25) * scale
        val oldPriceSize = resources.getDimensionPixelSize(R.dimen.sp_14) * scale
        binding.tvNewPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, newPriceSize)
        binding.tvPerYear.setTextSize(TypedValue.COMPLEX_UNIT_PX, oldPriceSize)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated dialog is dismissed at once, because callbacks, sourceTag and the controller
        // live only in fields and are not kept in the saved state.
        if (savedInstanceState != null) {
            dismiss()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Mirrors the close button in the opposite order, tracking before the callback.
        trackerHolder.trackClose()
        onDismissCallback?.invoke()
    }

    /**
     * Registered as a property initializer so it exists before the fragment is created, as the
     * activity result API requires; the result is not read.
     */
    private val trialLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
