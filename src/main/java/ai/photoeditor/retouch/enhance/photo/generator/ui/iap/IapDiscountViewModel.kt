package ai.photoeditor.retouch.enhance.photo.generator.ui.iap

import android.text.format.DateUtils
import app.iap.BaseIapViewModel

/** The discount offers' billing view model: the year plan's price (its offer and base plan ids are hidden, so both prices read the one product ""). */
class IapDiscountViewModel : BaseIapViewModel() {

    /** The year price, with the offer when [simplify]. */
    fun priceText(simplify: Boolean): String = getPriceForPeriod(2)

    fun originalPriceText(): String = priceText(false)

    /** Whether a failed purchase leads to the 7-day trial offer (the same remote switch as the sheets). */
    fun shouldShowTrialPersuade(): Boolean = allowTrialFlow()

    fun selectedProductId(): String = productId

    /** The year price with the offer ([discounted]) or without, as the 50 % offer page shows them. */
    fun getPrice(discounted: Boolean): String = priceText(discounted)

    /** How long the offer lasts: the three minutes that the 50 % offer pages count down. */
    fun getOfferTime(): String = DateUtils.formatElapsedTime(180)
}
