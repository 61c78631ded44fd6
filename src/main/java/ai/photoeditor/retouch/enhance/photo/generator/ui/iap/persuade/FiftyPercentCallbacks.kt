package ai.photoeditor.retouch.enhance.photo.generator.ui.iap.persuade

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.home.HomeActivity
import kotlinx.coroutines.CoroutineScope
import toast.ToastHelper
import kotlin.coroutines.Continuation

/** The 50 % offer was bought: on to Home. */
class FiftyPercentSuccessCallback(private val activity: FiftyPercentDiscountActivity) : () -> Unit {
    override fun invoke() = HomeActivity.start(activity, finishCurrent = true)
}

/** The purchase did not go through: the page stays and says so. */
class FiftyPercentFailureCallback(@Suppress("unused") private val activity: FiftyPercentDiscountActivity) : () -> Unit {
    override fun invoke() = ToastHelper.show(R.string.purchase_error, R.drawable.ic_iap_hint)
}

/** The offer's time ran out: unless a purchase is under way or owned, the page leaves (Home or the full-screen ad). */
class FiftyPercentCountdownFinish(private val activity: FiftyPercentDiscountActivity, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) :
    suspend (CoroutineScope, Any?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, arg: Any?) {
        if (!activity.controller.isPurchasing && !activity.controller.getIapStatus()) activity.goToHomeOrAd()
    }
}
