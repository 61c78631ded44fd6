package ai.photoeditor.retouch.enhance.photo.generator.ui.iap

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import app.iap.BaseIapViewModel
import iap.IapRepo
import model.ProductInfo
import strings.StringDecoder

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

    /** What the page does when its timer ends (BaseIapActivity.finishWithHome). */
    var onFinishRequest: (() -> Unit)? = null

    val currentProduct get() = IapRepo.findProduct(productId, billing.subsProducts)

    /** The page closes for good: stop listening to the store. */
    fun release() = unregisterListeners()
}

/** The price of a product's offer (its tag is hidden). */
val ProductInfo.iapPrice: String? get() = getField(StringDecoder.decode("", ""))
