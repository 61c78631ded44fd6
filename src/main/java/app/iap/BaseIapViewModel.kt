/*
 * Bridges the shared billing repository to the UI. The view model registers itself as a listener
 * and turns each billing callback into an emission on one of three SharedFlows, recording every
 * callback in the IAP event log. `purchase()` stores `productId`, registers for purchase callbacks
 * and starts the store flow. `onPurchaseSuccess` and `getProductTitle` later read `productId` to
 * pick per-product values. All listener registrations are removed in `onCleared`.
 */
package app.iap

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import config.RemoteConfig
import androidx.lifecycle.viewModelScope
import strings.StringDecoder
import app.AppContext
import iap.IapRepo
import listener.ProductInfoListener as IapProductInfoListener
import listener.PurchaseListener as IapPurchaseListener
import listener.PurchasedInfoListener as IapPurchasedInfoListener
import model.PurchaseInfo as IapServerLogModel
import config.VariantConfig
import iaplog.IapEventLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import device.DeviceUtils as CountryUtils
import logging.Logger2
import logging.Logger

/**
 * Subclasses inherit the listener wiring: `init` registers for product-info and purchased-info
 * callbacks, while purchase callbacks are registered only when `purchase()` runs.
 */
abstract class BaseIapViewModel : ViewModel(), IapProductInfoListener, IapPurchaseListener, IapPurchasedInfoListener {

    /**
     * Emits true from `onPurchaseSuccess` and false from `onPurchaseFailed`; with no replay, a
     * value emitted while nothing collects is dropped.
     */
    private val _purchaseResult = MutableSharedFlow<Boolean>()
    val purchaseResult: SharedFlow<Boolean> = _purchaseResult

    /**
     * Emits true when product info is queried and false when the query fails.
     */
    private val _productInfoResult = MutableSharedFlow<Boolean>()
    val productInfoResult: SharedFlow<Boolean> = _productInfoResult

    /**
     * Emits `PURCHASED`, `NOT_PURCHASED` or `QUERY_FAILED` from the purchased-info callbacks.
     */
    private val _purchasedStatus = MutableSharedFlow<IapState>()
    val purchasedStatus: SharedFlow<IapState> = _purchasedStatus

    /**
     * Written only by `purchase()`; read later to choose the reported price and product string and
     * the title.
     */
    protected var productId: String = ""

    /**
     * Shared repository instance, so these listener lists are also seen by other holders of the
     * same instance.
     */
    val billing = IapRepo.getInstance(AppContext.app)

    init {
        try { 
            // The `contains` check prevents duplicate registration if the same instance is added
            // again; each registration has its own try so one failure does not skip the other.
            if (!billing.productInfoListeners.contains(this)) {
                billing.productInfoListeners.add(this) 
            }
        } catch (e: Throwable) {
            Logger2.logException("", e)
        }
        try { 
            if (!billing.purchasedInfoListeners.contains(this)) {
                billing.purchasedInfoListeners.add(this) 
            }
        } catch (e: Throwable) {
            Logger2.logException("", e)
        }
    }

    /**
     * With ignoreCase false the marker match is case-sensitive. A match replaces the code with
     * -14, for example errorCode 7 logs -14 in the first message, while the raw 7 still goes into
     * the second message and the event log.
     */
    override fun onPurchaseFailed(errorCode: Int, errorMsg: String) {
        val msgDecrypted = StringDecoder.decode("", "")
        val fixedErrorCode = if (errorMsg.contains(msgDecrypted, false)) {
            -14
        } else {
            errorCode
        }
        // Launched in `viewModelScope` so the callback returns without suspending; the emission is
        // cancelled if the view model is cleared.
        viewModelScope.launch { _purchaseResult.emit(false) }
        Logger.getInstance().log(StringDecoder.decode("", "") + fixedErrorCode)
        Logger.getInstance().log(StringDecoder.decode("", "") + errorCode + StringDecoder.decode("", "") + errorMsg)
        IapEventLog.record(
            AppContext.app,
            StringDecoder.decode("", "") + errorCode + StringDecoder.decode("", "") + errorMsg
        )
    }

    override fun onProductInfoQueried() {
        viewModelScope.launch { 
            _productInfoResult.emit(true)
        }
        IapEventLog.record(AppContext.app, StringDecoder.decode("", ""))
    }

    override fun onProductInfoFailed(errorCode: Int, errorMessage: String) {
        viewModelScope.launch { 
            _productInfoResult.emit(false)
        }
        IapEventLog.record(
            AppContext.app,
            StringDecoder.decode("", "") + errorCode + StringDecoder.decode("", "") +
                    errorMessage
        )
    }

    override fun onPurchasedInfo() {
        // The state comes from `PurchaseStatus` rather than from the callback, which carries no
        // arguments.
        val isPurchased = PurchaseStatus.isPurchased()
        viewModelScope.launch { 
            _purchasedStatus.emit(if (isPurchased) IapState.PURCHASED else IapState.NOT_PURCHASED)
        }
        IapEventLog.record(
            AppContext.app, StringDecoder.decode("", "") + isPurchased
        )
    }

    override fun onPurchasedInfoFailed(errorCode: Int, errorMessage: String) {
        // A failed query still reports `PURCHASED` when `PurchaseStatus` says so; only otherwise
        // does it report `QUERY_FAILED`.
        val isPurchased = PurchaseStatus.isPurchased()
        viewModelScope.launch { 
            _purchasedStatus.emit(if (isPurchased) IapState.PURCHASED else IapState.QUERY_FAILED)
        }
        IapEventLog.record(
            AppContext.app,
            StringDecoder.decode("", "") + errorCode + StringDecoder.decode("", "") +
                    errorMessage
        )
    }

    override fun onPurchaseSuccess(iapServerLogModel: IapServerLogModel) {
        // The UI is told of success before the report is sent, so the result does not wait on
        // network or disk work.
        viewModelScope.launch { _purchaseResult.emit(true) }
        // Uses its own `MainScope` rather than `viewModelScope`, so the report is not cancelled by
        // `onCleared`.
        MainScope().launch {
            withContext(Dispatchers.IO) {
                // The record mixes the callback's purchase fields with values picked from
                // `productId` (price and a product string), the device country code, and a string
                // chosen by `VariantConfig.variant`, where any variant outside 0 to 4 takes the
                // last branch.
                PurchaseReporter.report(
                    AppContext.app,
                    1,
                    PurchaseReporter.PurchaseRecord(
                        iapServerLogModel.orderId,
                        iapServerLogModel.productId,
                        iapServerLogModel.purchaseToken,
                        iapServerLogModel.purchaseTime,
                        // Price in micros of the purchased product
                        (when(productId) { StringDecoder.decode("", "") -> 4.99e6.toLong(); StringDecoder.decode("", ""), StringDecoder.decode("", "") -> 29.99e6.toLong(); else -> 0L }),
                        iapServerLogModel.packageName,
                        iapServerLogModel.autoRenewing,
                        (when(productId) {
                            // Maps each known `productId` to its product string; an unknown id
                            // gives an empty string.
                            StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                            StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                            StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                            StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                            StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                            StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                            StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                            else -> ""
                        }),
                        CountryUtils.getCountryCode(AppContext.app),
                        when(VariantConfig.variant) { 0 -> StringDecoder.decode("", ""); 1 -> StringDecoder.decode("", ""); 2 -> StringDecoder.decode("", ""); 3 -> StringDecoder.decode("", ""); 4 -> StringDecoder.decode("", ""); else -> StringDecoder.decode("", "") }
                    )
                )
            }
        }
        IapEventLog.record(AppContext.app, StringDecoder.decode("", ""))
    }

    /**
     * Detaches all three listener registrations so the repository stops calling a cleared view
     * model.
     */
    override fun onCleared() {
        unregisterListeners()
    }

    /**
     * Each removal has its own try, so a failure on one list still lets the other two be
     * attempted.
     */
    fun unregisterListeners() {
        try { billing.purchaseListeners.remove(this) } catch (e: Throwable) { Logger2.logException("", e) }
        try { billing.productInfoListeners.remove(this) } catch (e: Throwable) { Logger2.logException("", e) }
        try { billing.purchasedInfoListeners.remove(this) } catch (e: Throwable) { Logger2.logException("", e) }
    }

    fun getPrice(): String {
        // `runCatching` turns any exception from the lookup into the fallback string, just as a
        // null field does.
        val priceR = runCatching {
            billing.getProductField(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        }
        val price = priceR.getOrNull()
        return if (price != null) price else StringDecoder.decode("", "")
    }

    fun getWeeklyPrice(): String {
        // The price is formatted with a fixed scale factor; a null result gives the fallback, but
        // exceptions are not caught here.
        val weeklyPrice = billing.formatProductPrice(StringDecoder.decode("", ""), StringDecoder.decode("", ""), 0.019178081303834915)
        return if (weeklyPrice != null) weeklyPrice else StringDecoder.decode("", "")
    }
    
    fun getProductTitle(): String {
        // Depends on `purchase()` having set `productId`; an id with no branch returns an empty
        // string.
        return when(productId) {
            StringDecoder.decode("", "") -> StringDecoder.decode("", "")
            StringDecoder.decode("", "") -> StringDecoder.decode("", "")
            StringDecoder.decode("", "") -> StringDecoder.decode("", "")
            StringDecoder.decode("", "") -> StringDecoder.decode("", "")
            StringDecoder.decode("", "") -> StringDecoder.decode("", "")
            StringDecoder.decode("", "") -> StringDecoder.decode("", "")
            StringDecoder.decode("", "") -> StringDecoder.decode("", "")
            else -> ""
        }
    }

    fun getPriceForPeriod(periodDays: Int): String {
        // Only 1 and 2 map to a product field; any other value, for example 3, returns an empty
        // string.
        when (periodDays) {
            1 -> {
                val priceR = runCatching {
                    billing.getProductField(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                }
                val price = priceR.getOrNull()
                return if (price != null) price else StringDecoder.decode("", "")
            }
            2 -> {
                val priceR = runCatching {
                    billing.getProductField(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                }
                val price = priceR.getOrNull()
                return if (price != null) price else StringDecoder.decode("", "")
            }
            else -> {
                return ""
            }
        }
    }

    /** Buys the chosen product (its id is hidden) through the store. */
    fun purchase(activity: FragmentActivity) {
        // Set before the flow starts so the later success callback reports values for this
        // product.
        productId = StringDecoder.decode("", "")
        // Purchase callbacks are registered only here, and the `contains` check keeps repeated
        // purchases from adding duplicates.
        if (!billing.purchaseListeners.contains(this)) billing.purchaseListeners.add(this)
        billing.launchPurchaseFlow(activity, productId, StringDecoder.decode("", ""), null)
    }

    /** Whether a cancelled purchase leads to the 7-day trial offer (a remote switch). */
    fun allowTrialFlow(): Boolean = RemoteConfig.getString(StringDecoder.decode("", ""), "") == "true"

    /**
     * Ownership is answered by the repository's offer lookup, not by `PurchaseStatus` as in the
     * purchased-info callbacks.
     */
    fun isPurchased(): Boolean {
        return billing.hasProductOffer(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
    }
}
