// Stand-in for the Play Store behind billing: it knows every product the app asks for, with a price, and answers unpaid (no purchase is owned, a purchase flow ends cancelled); only test code sets [paid].
package store

import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase

object PlayStore {
    /** Test code only: when true the store sells and owns what is bought. */
    @JvmStatic
    var paid = false
        set(value) {
            field = value
            if (!value) owned.clear()
        }

    private val owned = ArrayList<Purchase>()
    private val types = HashMap<String, String>()

    // The two prices the app itself names: 4.99 a subscription period, 29.99 a one-time pack.
    private fun micros(type: String) = if (type == ProductType.SUBS) 4_990_000L else 29_990_000L

    private fun formatted(micros: Long) = String.format(java.util.Locale.US, "$%.2f", micros / 1_000_000.0)

    fun details(productId: String, type: String): ProductDetails {
        types[productId] = type
        val micros = micros(type)
        return if (type == ProductType.SUBS) {
            val phase = ProductDetails.PricingPhase(formatted(micros), micros, "USD", "P1W")
            // One base plan, named after the product, without an offer.
            val offer = ProductDetails.SubscriptionOfferDetails(productId, null, emptyList(), "$productId:base", ProductDetails.PricingPhases(listOf(phase)))
            ProductDetails(productId, type, productId, productId, null, listOf(offer))
        } else {
            ProductDetails(productId, type, productId, productId, ProductDetails.OneTimePurchaseOfferDetails(formatted(micros), micros, "USD"), null)
        }
    }

    fun ownedPurchases(type: String): List<Purchase> = owned.filter { p -> p.products.all { types[it] == type } }

    /** A purchase flow: cancelled unless test code made the store paid. */
    fun buy(packageName: String, details: ProductDetails): Purchase? {
        if (!paid) return null
        val time = System.currentTimeMillis()
        return Purchase(listOf(details.productId), "GPA.$time", packageName, "token-${details.productId}-$time", time, details.productType == ProductType.SUBS)
            .also { owned.add(it) }
    }
}
