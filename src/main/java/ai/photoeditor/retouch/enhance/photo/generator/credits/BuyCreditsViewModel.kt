package ai.photoeditor.retouch.enhance.photo.generator.credits

import app.iap.BaseIapViewModel
import iap.IapRepo
import kotlinx.coroutines.flow.MutableSharedFlow
import products.IapProduct
import androidx.lifecycle.SavedStateHandle
import java.text.Normalizer as StringFormatter
import strings.StringDecoder

class BuyCreditsViewModel(savedStateHandle: SavedStateHandle) : BaseIapViewModel() {

    /** The product the page asks to buy. */
    val purchaseFlowRef = MutableSharedFlow<IapProduct>(extraBufferCapacity = 1)

    val billingClient get() = billing

    fun formatPrice(price: Double): String {
        val priceString = runCatching { billingClient.formatAmount(StringDecoder.decode("", ""), null, price) }.getOrNull()
        return StringFormatter.normalize(priceString ?: StringDecoder.decode("", ""), StringFormatter.Form.NFC)
    }

    fun getCreditsLabel(creditsProductID: String): String {
        val priceString = runCatching { billingClient.queryLabel(creditsProductID, null) }.getOrNull()

        // Fallback labels for the known products when no label could be queried
        val resultString = priceString ?: when (creditsProductID) {
            StringDecoder.decode("", "") -> StringDecoder.decode("", "")
            StringDecoder.decode("", "") -> StringDecoder.decode("", "")
            StringDecoder.decode("", "") -> StringDecoder.decode("", "")
            StringDecoder.decode("", "") -> StringDecoder.decode("", "")
            else -> StringDecoder.decode("", "")
        }

        return StringFormatter.normalize(resultString, StringFormatter.Form.NFC)
    }

}

/** The store's price of [productId]'s offer [offerTag] (none: its one-time price) times [count]. */
fun IapRepo.formatAmount(productId: String, offerTag: String?, count: Double) = formatProductPrice(productId, offerTag.orEmpty(), count)

/** The store's name of [productId] (a pack's "N credits"). */
fun IapRepo.queryLabel(productId: String, offerTag: String?) =
    (IapRepo.findProduct(productId, inAppProducts) ?: IapRepo.findProduct(productId, subsProducts))?.productDetails?.name
