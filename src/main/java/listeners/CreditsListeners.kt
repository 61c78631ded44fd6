package listeners

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.credits.CreditsDetailsActivity
import android.content.Intent
import android.view.View
import androidx.activity.ComponentActivity
import balance.CreditsBalanceRepository
import handlers.PaymentResultHandler
import payment.PaymentCallback
import toast.ToastHelper

/** A purchase's answer on the screen [kind] (6 = credits): bought refreshes the balance, else the app's failure answer. */
class PurchaseResultListener(private val activity: PaymentCallback, private val kind: Int) {
    fun onResult(success: Boolean, code: Int) {
        if (success) CreditsBalanceRepository.refresh(true)
        else ToastHelper.show(R.string.iap_effect_trial_error, R.drawable.ic_iap_hint)
        activity.onPaymentStateChanged()
    }
}

/** Back on the screen [kind] (14 = credits). */
class BackClickListener(private val activity: ComponentActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) = activity.onBackPressedDispatcher.onBackPressed()
}

/** "More details" (kind 16): the credits history. */
class MoreDetailsClickListener(private val activity: ComponentActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) = activity.startActivity(Intent(activity, CreditsDetailsActivity::class.java))
}

/** The payment helper of the screen [kind] (17 = credits). */
class IapHelperFactory(private val activity: PaymentCallback, private val kind: Int) : () -> IapHelperFactory.PaymentHelper {
    class PaymentHelper {
        /** Told of the payment state. */
        var paymentListener: PaymentResultHandler? = null
    }

    override fun invoke() = PaymentHelper()
}

/** The credits icon of a remind line (kind 15): the credits screen. */
class ContextClickListener(private val context: android.content.Context, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) = context.startActivity(
        Intent(context, ai.photoeditor.retouch.enhance.photo.generator.ui.credits.CreditsMainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK.takeIf { context !is android.app.Activity } ?: 0)
    )
}
