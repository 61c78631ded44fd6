/*
 * Builds the trial offer from an IapViewModel and a PaywallController that share this activity's
 * lifecycle scope. The view model supplies the price, and the controller runs the purchase and
 * passes a cancel or a result to handlers built on this activity. Both are created in
 * onBindContent, so nothing may read them before it runs.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.iap.persuade

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IapViewModel
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.iap.PaywallController
import app.iap.discount.SevenDayTrialResultHandler
import app.iap.discount.SevenDayTrialRetryAction
import app.ui.binding.SevenDayTrialPersuadeBinding
import strings.StringDecoder

/**
 * The 7-day free trial offer shown when a purchase from a sheet was cancelled: the yearly price
 * after the trial, "start free trial" (buys the year plan) and close; any answer ends the page.
 */
class SevenDayTrialPersuadeActivity : Hilt_SevenDayTrialPersuadeActivity<SevenDayTrialPersuadeBinding>() {

    lateinit var activityViewModel: IapViewModel

    lateinit var iabController: PaywallController

    override fun createBinding() = SevenDayTrialPersuadeBinding.inflate(layoutInflater)

    override fun onBindContent(savedInstanceState: Bundle?) {
        // The view model must exist before the controller, which takes it at construction, so
        // these two lines keep this order.
        activityViewModel = ViewModelProvider(this)[IapViewModel::class.java]
        iabController = PaywallController(lifecycleScope, activityViewModel, this)
        iabController.onPurchaseCancel = SevenDayTrialRetryAction(this)
        iabController.resultHandler = SevenDayTrialResultHandler(this)
        // Period code 2 is used for both the shown price and the purchase below; changing one
        // without the other would show the price of a plan that is not bought.
        binding.tvPrice.text = getString(R.string.iap_price_yearly, activityViewModel.getPriceForPeriod(2))
        binding.tvStartTrial.setOnClickListener { iabController.startPurchase(2) }
        // Closing only finishes without setting a result, so the caller gets the default
        // RESULT_CANCELED.
        binding.ivClose.setOnClickListener { finish() }
    }

    companion object {
        private val EXTRA_PLACEMENT = StringDecoder.decode("", "")

        fun getIntent(context: Context, placement: String): Intent =
            Intent(context, SevenDayTrialPersuadeActivity::class.java).putExtra(EXTRA_PLACEMENT, placement)
    }
}
