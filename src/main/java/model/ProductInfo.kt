package model

import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.ProductDetails

/** A price as the store formats it, with its amount in micros. */
class PriceInfo(val formattedPrice: String, val priceMicros: Long)

/** One subscription offer: its tags (base plan and offer ids) and its token, [offerTag]. */
class OfferInfo(val offerTags: List<String>, val offerTag: String?, val price: PriceInfo)

/** A store product as the repository keeps it. */
class ProductInfo(val productDetails: ProductDetails?) {
    val productId: String = productDetails?.productId.orEmpty()
    val productType: String = productDetails?.productType ?: ProductType.INAPP

    val offers: List<OfferInfo> = productDetails?.subscriptionOfferDetails.orEmpty().map { o ->
        val phase = o.pricingPhases.pricingPhaseList.last()
        OfferInfo(listOf(o.basePlanId) + listOfNotNull(o.offerId) + o.offerTags, o.offerToken, PriceInfo(phase.formattedPrice, phase.priceAmountMicros))
    }

    /** The price under [name]: the offer tagged with it, or the one-time price of an in-app product. */
    fun findPrice(name: String): PriceInfo? = offers.firstOrNull { name in it.offerTags }?.price
        ?: productDetails?.oneTimePurchaseOfferDetails?.let { PriceInfo(it.formattedPrice, it.priceAmountMicros) }

    fun findOffer(name: String): PriceInfo? = findPrice(name)

    fun getField(name: String): String? = findPrice(name)?.formattedPrice

    fun hasOffer(tag: String): Boolean = offers.any { tag in it.offerTags }
}

/** A purchase as the repository reports it. */
class PurchaseInfo {
    var productId = ""
    var productType = ""
    var orderId = ""
    var purchaseTime = 0L
    var autoRenewing = false
    var purchaseToken = ""
    var packageName = ""
}
