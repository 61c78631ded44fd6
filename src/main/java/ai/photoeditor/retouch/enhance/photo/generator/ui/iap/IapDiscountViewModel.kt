package ai.photoeditor.retouch.enhance.photo.generator.ui.iap

import app.iap.BaseIapViewModel

/** The discount offers' billing view model: the year plan's price (its offer and base plan ids are hidden, so both prices read the one product ""). */
class IapDiscountViewModel : BaseIapViewModel() {

    /** The year price, with the offer when [simplify]. */
    fun priceText(simplify: Boolean): String = getPriceForPeriod(2)

    fun originalPriceText(): String = priceText(false)

    /** Whether a failed purchase leads to the 7-day trial offer (the same remote switch as the sheets). */
    fun shouldShowTrialPersuade(): Boolean = allowTrialFlow()

    fun selectedProductId(): String = productId
}
