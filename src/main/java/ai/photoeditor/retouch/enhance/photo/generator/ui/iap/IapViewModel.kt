package ai.photoeditor.retouch.enhance.photo.generator.ui.iap

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import app.iap.BaseIapViewModel

/** The paywalls' billing view model over IapRepo: the chosen plan, buying it, restoring. */
class IapViewModel : BaseIapViewModel() {

    /** What the page asks for; 2 = buy the chosen plan. */
    val selectedOption = MutableLiveData<Int>()

    /** The chosen plan: 1 = week, 2 = year (the periods of getPriceForPeriod). */
    var plan = 2

    var restoring = false

    val trialStatus get() = purchasedStatus

    val productInfoResultReadOnly get() = productInfoResult

    fun selectedSku() = productId

    fun restore(activity: FragmentActivity, fromUser: Boolean) {
        restoring = fromUser
        billing.queryPurchases()
    }
}
