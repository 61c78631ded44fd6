package subscription

import ai.photoeditor.retouch.enhance.photo.generator.credits.BuyCreditsViewModel
import ai.photoeditor.retouch.enhance.photo.generator.ui.credits.CreditsMainActivity
import android.view.View
import purchase.SubscriptionContentView

/** A plan chosen on the credits screen's subscriptions (kind 1): the continue line shows that plan's price. */
class SubscriptionChangeListener(private val kind: Int, private val activity: CreditsMainActivity, private val layout: View) : (Int) -> Unit {
    override fun invoke(plan: Int) {
        val viewModel: BuyCreditsViewModel = (layout as SubscriptionContentView).viewModel ?: return
        activity.binding.tvContinueSub.text = viewModel.getPriceForPeriod(plan)
    }
}
