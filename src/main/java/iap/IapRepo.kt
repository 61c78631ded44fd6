/*
 * Keeps the app's billing state: the subscription and one-time product catalogs, the ids of
 * purchased products, and the listeners told about changes. Constructing the repo restores the
 * purchased ids from preferences. It also points the shared BillingManager's catalog and readiness
 * callbacks at this instance, so catalogs arrive through PurchasesListener. Lookups search the
 * subscription catalog before the one-time catalog. queryPurchases and launchPurchaseFlow both
 * prepare the BillingManager and queue a task with runWhenReady while holding its lock. Their
 * results come back through listener objects that update and persist the id list, then notify
 * registered listeners on the main dispatcher.
 */
package iap

import android.content.Context
import androidx.fragment.app.FragmentActivity
import base.BaseRepo
import billing.BillingManager
import billing.QueryPurchaseTask
import billing.StartBillingTask
import callback.BillingFlowCallback
import callback.PurchaseQueryCallback
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingFlowParams
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listener.ProductInfoListener
import listener.PurchaseListener
import listener.PurchaseQueryListener
import listener.PurchasedInfoListener
import logging.Logger2
import model.OfferInfo
import model.PriceInfo
import model.ProductInfo
import org.json.JSONArray
import prefs.PrefsStore

class IapRepo(val context: Context) : BaseRepo() {
    companion object {
        /**
         * Preferences key for the purchased product ids, stored as a JSON array; the same key plus
         * "_time" holds when that array was last written.
         */
        private const val KEY_PENDING_ACK_PRODUCTS = "iap_ps_ppil"

        @Volatile
        private var instance: IapRepo? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists, and
         * the second check inside the lock stops two threads from both constructing it. Only the
         * application context is stored, so an Activity passed in is not kept alive by the
         * singleton.
         */
        fun getInstance(context: Context): IapRepo {
            return instance ?: synchronized(this) {
                instance ?: IapRepo(context.applicationContext).also { instance = it }
            }
        }

        /**
         * Prices count units of the product and rebuilds the store's formatted string around the
         * new number. Example: priceMicros 1990000 with count 2 gives 3.98, and a formattedPrice
         * of "$1.99" yields the pattern "$%s", so the result is "$3.98". Returns null when no
         * pattern can be derived, such as for an empty price.
         */
        fun formatPrice(priceInfo: PriceInfo, count: Double): String? {
            val formattedPrice = priceInfo.formattedPrice
            val priceFormat = getPriceFormat(formattedPrice) ?: return null

            val unitPrice = priceInfo.priceMicros * 1.0 * count / 1000000L
            // Always uses the US locale with grouping, so 1234.5 becomes "1,234.50" whatever the
            // device locale; only the surrounding symbols come from the store's string.
            val curPrice = String.format(Locale.US, "%,.2f", unitPrice)

            return String.format(priceFormat, curPrice)
        }

        // Turns a localized price such as "$1.99" or "1,99 €" into a pattern with "%s" in place of the number.
        private fun getPriceFormat(originalPrice: String): String? {
            if (originalPrice.isEmpty()) return null
            // A trailing digit means the symbol is a prefix, so everything before the first digit
            // is kept. Otherwise the symbol is a suffix and everything after the last digit is
            // kept, so "1,99 €" gives "%s €".
            val lastDigit = originalPrice.last().isDigit()
            if (lastDigit) {
                for (index in originalPrice.indices) {
                    if (originalPrice[index].isDigit()) {
                        return originalPrice.substring(0, index) + "%s"
                    }
                }
            } else {
                for (index in originalPrice.indices.reversed()) {
                    if (originalPrice[index].isDigit()) {
                        return "%s" + originalPrice.substring(index + 1)
                    }
                }
            }
            // Reached only when the string contains no digit at all.
            return null
        }

        /**
         * Returns the first product with a matching id, or null when none matches or the search
         * throws; an exception is logged rather than passed on.
         */
        fun findProduct(productId: String, products: CopyOnWriteArrayList<ProductInfo>): ProductInfo? {
            return try {
                products.firstOrNull { it.productId == productId }
            } catch (e: Throwable) {
                Logger2.logException("iagpml", e)
                null
            }
        }
    }

    /**
     * Catalogs of subscription and one-time products, each replaced wholesale by
     * PurchasesListener. Copy-on-write lists let lookups iterate while a replacement is under way.
     */
    internal val subsProducts = CopyOnWriteArrayList<ProductInfo>()
    internal val inAppProducts = CopyOnWriteArrayList<ProductInfo>()
    /**
     * Ids of purchased products, mirrored in preferences under KEY_PENDING_ACK_PRODUCTS; updated
     * from query results and from successful purchases.
     */
    internal val pendingProductIds = ArrayList<String>()
    /**
     * Registered listeners, iterated on the main dispatcher whenever a matching event arrives.
     */
    internal val productInfoListeners = ArrayList<ProductInfoListener>()
    internal val purchasedInfoListeners = ArrayList<PurchasedInfoListener>()
    internal val purchaseListeners = ArrayList<PurchaseListener>()

    /**
     * Stays true until BillingReadyListener reports the billing client's answer;
     * launchPurchaseFlow refuses subscription products while it is false.
     */
    internal var subscriptionSupported = true

    init {
        try {
                // Restores the saved id list; a malformed value is logged and leaves the list
                // empty or partly filled.
                val savedIds = PrefsStore.prefs(context).getString(KEY_PENDING_ACK_PRODUCTS, "").orEmpty()
                if (savedIds.isNotEmpty()) {
                    val jsonArray = JSONArray(savedIds)
                    for (index in 0 until jsonArray.length()) {
                        pendingProductIds.add(jsonArray.getString(index))
                    }
                }
        } catch (e: Throwable) {
            Logger2.logException("iari", e)
        }
        // Routes catalog results and readiness to this instance; these listeners write straight
        // into the fields above.
        BillingManager.getInstance().productsCallback = PurchasesListener(this)
        BillingManager.getInstance().readyCallback = BillingReadyListener(this)
        setup(context)
    }

    /**
     * The subscription catalog wins: if a subscription product has this id, its field value is
     * returned even when null, and the one-time catalog is not consulted.
     */
    fun getProductField(productId: String, fieldName: String): String? {
        val product = findProduct(productId, subsProducts)
        return if (product != null) {
            product.getField(fieldName)
        } else {
            findProduct(productId, inAppProducts)?.getField(fieldName)
        }
    }

    /**
     * Uses the same lookup order as getProductField and returns the formatted price of the
     * matching price entry.
     */
    fun getProductValue(productId: String, fieldName: String): String? {
        val product = findProduct(productId, subsProducts)
        return if (product != null) {
            product.findPrice(fieldName)?.formattedPrice
        } else {
            findProduct(productId, inAppProducts)?.findPrice(fieldName)?.formattedPrice
        }
    }

    /**
     * Unlike the other lookups, this falls back to the one-time catalog whenever the subscription
     * side yields no offer, whether the product or only the offer is missing. The offer's price is
     * then scaled by count through formatPrice.
     */
    fun formatProductPrice(productId: String, fieldName: String, count: Double): String? {
        val subsOffer = findProduct(productId, subsProducts)?.findOffer(fieldName)
        val offer = subsOffer ?: findProduct(productId, inAppProducts)?.findOffer(fieldName)
        if (offer != null) {
            return formatPrice(offer, count)
        }
        return null
    }

    /**
     * Uses the same subscription-first lookup and returns false when neither catalog holds the id.
     */
    fun hasProductOffer(productId: String, offerTag: String): Boolean {
        val product = findProduct(productId, subsProducts)
        return if (product != null) {
            product.hasOffer(offerTag)
        } else {
            findProduct(productId, inAppProducts)?.hasOffer(offerTag) ?: false
        }
    }

    /**
     * Listeners run on the main dispatcher. The try wraps the whole loop, so a listener that
     * throws stops the remaining listeners from being told.
     */
    internal fun notifyPurchaseFailed(errCode: Int, errMsg: String) {
        scope.launch(Dispatchers.Main) {
            try {
                for (pl in purchaseListeners) {
                    pl.onPurchaseFailed(errCode, errMsg)
                }
            } catch (e: Throwable) {
                Logger2.logException("iarncpf", e)
            }
        }
    }

    /**
     * Asks the billing client for current purchases. The anonymous listener updates
     * pendingProductIds, then notifies purchasedInfoListeners on the main dispatcher on both
     * success and failure.
     */
    fun queryPurchases() {
        val purchaseQueryListener = object : PurchaseQueryListener {
            override fun onSuccess(purchasedProductIds: ArrayList<String>) {
                setup(context)
                // The comparison depends on order, so the same ids in another order count as
                // different. Only a changed list is persisted, so the saved timestamp marks the
                // last change, not the last successful query.
                val isDifferent = pendingProductIds.size != purchasedProductIds.size || pendingProductIds.indices.any { pendingProductIds[it] != purchasedProductIds[it] }
                if (isDifferent) {
                    savePendingProductIds(purchasedProductIds)
                    pendingProductIds.clear()
                    pendingProductIds.addAll(purchasedProductIds)
                }
                scope.launch(Dispatchers.Main) {
                    try {
                        for (pil in purchasedInfoListeners) {
                            pil.onPurchasedInfo()
                        }
                    } catch (e: Throwable) {
                        Logger2.logException("iarncqpi", e)
                    }
                }
            }

            override fun onError(errCode: Int, errMsg: String) {
                if (pendingProductIds.isNotEmpty()) {
                    val timeKey = KEY_PENDING_ACK_PRODUCTS + "_time"
                    val lastQueryTime = PrefsStore.prefs(context).getLong(timeKey, 0L)
                    // Saved product ids older than a day are dropped when the query fails
                    if (Math.abs(System.currentTimeMillis() - lastQueryTime) > 1L * 24 * 60 * 60 * 1000) {
                        // This is also reached when no time was saved, because the default of 0
                        // puts the gap far above 86,400,000 ms. The time key itself is left in
                        // place.
                        pendingProductIds.clear()
                        PrefsStore.prefs(context).edit().putString(KEY_PENDING_ACK_PRODUCTS, "").commit()
                    }
                }
                scope.launch(Dispatchers.Main) {
                    try {
                        for (pil in purchasedInfoListeners) {
                            pil.onPurchasedInfoFailed(errCode, errMsg)
                        }
                    } catch (e: Throwable) {
                        Logger2.logException("iarncqpif", e)
                    }
                }
            }
        }
        val billingManager = BillingManager.getInstance()
        val queryCallback = PurchaseQueryCallback(purchaseQueryListener)
        // Holding the manager's lock keeps prepare and the queued task together, so these calls
        // and those in launchPurchaseFlow do not interleave.
        synchronized(billingManager) {
            val applicationContext = context.applicationContext
            BillingManager.prepare(applicationContext, "queryPurchase")
            billingManager.runWhenReady(applicationContext, QueryPurchaseTask(billingManager, applicationContext, queryCallback))
        }
    }

    /**
     * Writes the ids as a JSON array and the current time under the "_time" key in one edit, so
     * the list and its timestamp change together.
     */
    internal fun savePendingProductIds(productIds: ArrayList<String>) {
        val jsonArray = JSONArray()
        for (productId in productIds) {
            jsonArray.put(productId)
        }
        PrefsStore.prefs(context).edit().putString(KEY_PENDING_ACK_PRODUCTS, jsonArray.toString()).putLong(KEY_PENDING_ACK_PRODUCTS + "_time", System.currentTimeMillis()).commit()
    }

    /**
     * Starts the store purchase UI for a product. Failures before the flow starts reach
     * purchaseListeners through notifyPurchaseFailed with code -12 (subscriptions unsupported),
     * -11 (id in neither catalog) or -13 (no product details or no matching offer).
     */
    fun launchPurchaseFlow(activity: FragmentActivity, productId: String, basePlanId: String, offerTag: String?) {
        val curProduct = subsProducts.firstOrNull { it.productId == productId } ?: inAppProducts.firstOrNull { it.productId == productId }
        // This runs before the null test; a missing product fails the type comparison and falls
        // through to -11.
        if (!subscriptionSupported && curProduct?.productType == ProductType.SUBS) {
            notifyPurchaseFailed(-12, "iap subscribe not support!")
            return
        }
        if (curProduct == null) {
            notifyPurchaseFailed(-11, "sub ${subsProducts.size} inApp ${inAppProducts.size}")
            return
        }

        val purchaseCallback = PurchaseCallback(this)
        val productDetails = curProduct.productDetails
        if (productDetails == null) {
            purchaseCallback.onBillingFlowFailed(-13, "product details null!")
            return
        }

        // Holder for the chosen offer, handed to BillingFlowCallback; it stays empty for one-time
        // products.
        val selectedOffer = Ref.ObjectRef<OfferInfo?>()
        var curOfferTag: String? = null
        if (curProduct.productType == ProductType.SUBS) {
            val offerTagList = curProduct.offers
            // Prefer an offer carrying the requested tag, otherwise the offer of the bare base plan
            val curOffer = if (offerTag.isNullOrEmpty()) {
                null
            } else {
                offerTagList.firstOrNull { offerTag in it.offerTags }
            } ?: if (basePlanId.isNotEmpty()) {
                offerTagList.firstOrNull { it.offerTags.size == 1 && basePlanId in it.offerTags }
            } else {
                null
            }
            // Example: offerTag "promo" picks the first offer tagged "promo". With no such offer
            // and basePlanId "monthly", the offer whose only tag is "monthly" is taken. No match
            // fails with -13.
            selectedOffer.element = curOffer
            curOfferTag = curOffer?.offerTag
            if (curOfferTag == null) {
                purchaseCallback.onBillingFlowFailed(-13, "can not get offer tag!")
                return
            }
        }
        // One-time products, and subscriptions whose chosen offer has an empty tag, are sent
        // without an offer token.
        val productDetailsParams = if (curOfferTag.isNullOrEmpty()) {
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build()
        } else {
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(curOfferTag)
                .build()
        }
        val productDetailsParamsList = arrayListOf(productDetailsParams)
        val billingManager = BillingManager.getInstance()
        val billingFlowCallback = BillingFlowCallback(purchaseCallback, curProduct, selectedOffer)
        // Setting the flow callback and queuing the task under one lock keeps both steps together
        // with respect to other callers that lock the manager.
        synchronized(billingManager) {
            val applicationContext = activity.applicationContext
            BillingManager.prepare(applicationContext, "startBilling")
            billingManager.billingFlowCallback = billingFlowCallback
            billingManager.runWhenReady(applicationContext, StartBillingTask(billingManager, productDetailsParamsList, activity, applicationContext, billingFlowCallback))
        }
    }
}
