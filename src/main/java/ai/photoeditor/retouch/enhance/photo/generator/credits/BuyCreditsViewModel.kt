package ai.photoeditor.retouch.enhance.photo.generator.credits

import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.BaseIapViewModel
import androidx.lifecycle.SavedStateHandle
import formatting.StringFormatter
import strings.StringDecoder

class BuyCreditsViewModel(savedStateHandle: SavedStateHandle) : BaseIapViewModel(savedStateHandle) {

    fun formatPrice(price: Double): String {
        val priceString = runCatching { billingClient.formatAmount(StringDecoder.decode("", ""), null, price) }.getOrNull()
        return StringFormatter.format(priceString ?: StringDecoder.decode("", ""))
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

        return StringFormatter.format(resultString)
    }

}
