/*
 * Connects the shared billing manager to a purchase screen. At construction the view model
 * registers itself as a product and purchase listener, and it detaches again in release. Each
 * billing callback becomes an emission on a shared flow that the UI collects. The paywall texts
 * and the region are stored in the SavedStateHandle through the setters. The price getters read
 * billing prices and fall back to a default when the lookup fails. After a successful purchase it
 * emits the result, then builds a server log record and an analytics event on the IO dispatcher
 * from the purchase, region, country code, device and connection type.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.iap

import Lc.n_2
import Lc.o_2
import ServerLog
import analytics.AnalyticsLogger
import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.AppContext
import billing.BillingManager
import billing.BillingRequest
import connectivity.DeviceUtils
import debug.BuildFlags
import device.Device
import events.EventBus
import format.Formatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.ErrorListener
import listener.ProductListener
import listener.PurchaseListener
import locale.CountryCodeTW
import logging.Logger
import observer.ServerLogObserver
import plan.PlanType
import pricing.Registry
import pricing.formatPercentText
import pricing.formatText
import purchase.PurchaseResult
import region.Regions
import status.IapStatus
import status.NetworkUtils

open class BaseIapViewModel(private val savedState: SavedStateHandle) : ViewModel(),
    ProductListener,
    PurchaseListener,
    ErrorListener {

    companion object {
        /**
         * These are keys into the SavedStateHandle. The set* methods write them, and the init
         * block and getRegion read them, so the values outlive a recreated view model through the
         * handle.
         */
        private val labelKey = o_2.e("", "")
        private val titleKey = o_2.e("", "")
        private val subtitleKey = o_2.e("", "")
        private val regionKey = o_2.e("", "")
        private val buttonKey = o_2.e("", "")
        private fun logMessage(message: String) {
            BuildFlags.log(o_2.e("", ""), message)
        }
    }

    /**
     * Carries result codes to the UI: 0 on success, 1 when the failure code is -12 or -11, and 2
     * for any other failure. With no replay, a code emitted while nothing is collecting is lost.
     */
    private val _resultFlow = MutableSharedFlow<Int>()
    val resultFlowRef = _resultFlow

    /**
     * Replays the latest purchase result to a collector that subscribes after the purchase
     * completed.
     */
    private val _purchaseFlow = MutableSharedFlow<PurchaseResult>(replay = 1)
    val purchaseFlowRef = _purchaseFlow

    /**
     * Emits true when product info arrives and false when its lookup fails.
     */
    private val _loadingFlow = MutableSharedFlow<Boolean>()
    val loadingFlowRef = _loadingFlow

    private val _iapStatusFlow = MutableSharedFlow<IapStatus>()
    val iapStatusFlowRef = _iapStatusFlow

    /**
     * This is a process-wide singleton, so its listener lists outlive this view model; release has
     * to remove this instance from them.
     */
    private val billingClient = BillingManager.getInstance(AppContext.app)

    /**
     * Read after a successful purchase to resolve the source group; a null value is handled there.
     */
    var countryCode: String? = null

    var activityCallback: BaseIapActivity.FinishWithHomeRef? = null

    fun saveSelectedPlan(plan: PlanType) {
        savedState[buttonKey] = plan
    }

    init {
        val productListeners = billingClient.productListeners
        try {
            // Checks membership first, so the singleton never holds this view model twice in its
            // product list. A throw from the list is caught and handed to o_2.j instead of failing
            // construction.
            if (!productListeners.contains(this)) {
                productListeners.add(this)
            }
        } catch (e: Throwable) {
            o_2.j("", e)
        }
        // Added without a membership check, unlike the product listener.
        billingClient.addPurchaseListener(this)
        // The server log observer and the purchased-info listener are registered only when this
        // saved entry exists. The log line joins the region with the label, title and subtitle
        // entries, and reads a null label or title as empty.
        if (savedState.get<String>(o_2.e("", "")) != null) {
            val sb = StringBuilder()
            sb.append(o_2.e("", ""))
            sb.append(getRegion())
            sb.append(o_2.e("", ""))
            StringHelper.appendParts(savedState.get<String>(labelKey) ?: "", "", "", sb)
            StringHelper.appendParts(savedState.get<String>(titleKey) ?: "", "", "", sb)
            logMessage(sb.append(savedState.get<String>(subtitleKey)).toString())
            val label = savedState.get<String>(labelKey) ?: ""
            val title = savedState.get<String>(titleKey) ?: ""
            val subtitle = savedState.get<String>(subtitleKey)
            // The subtitle is passed on as it is and may be null, unlike the label and title,
            // which default to empty.
            val logObserver = ServerLogObserver(
                BillingRequest(billingClient, title, subtitle),
                label
            )
            EventBus.getInstance().register(AppContext.app, logObserver)
            billingClient.addPurchasedInfoListener(this)
        }
    }

    override fun onGetIapPurchasedInfo() {
        val isPurchased = NetworkUtils.isNetworkAvailable()
        viewModelScope.launch {
            _iapStatusFlow.emit(
                if (isPurchased) IapStatus.PURCHASED else IapStatus.UNPURCHASED
            )
        }
        logMessage(o_2.e("", "") + isPurchased)
    }

    override fun onGetIapProductInfo() {
        viewModelScope.launch {
            _loadingFlow.emit(true)
        }
        logMessage(o_2.e("", ""))
    }

    override fun onPurchaseFailed(errorCode: Int, errorMsg: String) {
        // The code is replaced by -14 when the message contains the given text. That value reaches
        // only the first Logger record; the flow mapping below and the later logs use the raw
        // errorCode.
        val code = if (errorMsg.contains(o_2.e("", ""))) -14 else errorCode
        viewModelScope.launch {
            if (listOf(-12, -11).contains(errorCode)) {
                _resultFlow.emit(1)
            } else {
                _resultFlow.emit(2)
            }
        }
        Logger.record(o_2.e("", "") + code)
        val sb = StringBuilder()
        Formatter.appendCode(errorCode, "", "", sb)
        Logger.record(sb.append(o_2.e("", "")).append(errorMsg).toString())
        val sb1 = StringBuilder()
        Formatter.appendCode(errorCode, "", "", sb1)
        logMessage(sb1.append(o_2.e("", "")).append(errorMsg).toString())
    }

    override fun onGetIapPurchasedInfoFailed(errorCode: Int, msg: String) {
        // A false check maps to FAILED here rather than UNPURCHASED, so collectors can tell a
        // failed lookup apart from a plain unpurchased result.
        val isPurchased = NetworkUtils.isNetworkAvailable()
        viewModelScope.launch {
            _iapStatusFlow.emit(
                if (isPurchased) IapStatus.PURCHASED else IapStatus.FAILED
            )
        }
        val sb = StringBuilder()
        Formatter.appendCode(errorCode, "", "", sb)
        logMessage(sb.append(o_2.e("", "")).append(msg).toString())
    }

    override fun onGetIapProductInfoFailed(billingCode: Int, msg: String) {
        viewModelScope.launch {
            _loadingFlow.emit(false)
        }
        val sb = StringBuilder()
        Formatter.appendCode(billingCode, "", "", sb)
        logMessage(sb.append(o_2.e("", "")).append(msg).toString())
    }

    override fun onPurchaseSuccess(purchaseResult: PurchaseResult) {
        // Both emissions run in this one coroutine, in order: the success code 0 first, then the
        // purchase result.
        viewModelScope.launch {
            _resultFlow.emit(0)
            _purchaseFlow.emit(purchaseResult)
        }

        // MainScope is separate from viewModelScope, so this logging is not cancelled when the
        // view model is cleared. withContext moves the work onto the IO dispatcher.
        MainScope().launch {
            withContext(Dispatchers.IO) {
                // Maps the saved region to a plan label. A region that matches no branch yields an
                // empty label.
                val planLabel = when (getRegion()) {
                    o_2.e("", "") -> o_2.e("", "")
                    o_2.e("", "") -> o_2.e("", "")
                    o_2.e("", "") -> o_2.e("", "")
                    o_2.e("", "") -> o_2.e("", "")
                    o_2.e("", "") -> o_2.e("", "")
                    o_2.e("", "") -> o_2.e("", "")
                    o_2.e("", "") -> o_2.e("", "")
                    o_2.e("", "") -> o_2.e("", "")
                    o_2.e("", "") -> o_2.e("", "")
                    o_2.e("", "") -> o_2.e("", "")
                    o_2.e("", "") -> o_2.e("", "")
                    o_2.e("", "") -> o_2.e("", "")
                    o_2.e("", "") -> o_2.e("", "")
                    o_2.e("", "") -> o_2.e("", "")
                    o_2.e("", "") -> o_2.e("", "")
                    else -> ""
                }
                val context = AppContext.app
                val regionCode = CountryCodeTW.getCountryCode(context)
                // Each connection type code from 0 to 4 gets its own label; any other code falls
                // to the else label.
                val connectionType = when (DeviceUtils.getConnectionType()) {
                    0 -> o_2.e("", "")
                    1 -> o_2.e("", "")
                    2 -> o_2.e("", "")
                    3 -> o_2.e("", "")
                    4 -> o_2.e("", "")
                    else -> o_2.e("", "")
                }
                val purchaseLogInfo = ServerLog.ServerLogModel(
                    purchaseResult.purchaseTime,
                    purchaseResult.productId,
                    purchaseResult.orderId,
                    purchaseResult.packageName,
                    purchaseResult.purchaseToken,
                    planLabel,
                    regionCode,
                    purchaseResult.isAutoRenewing,
                    connectionType,
                )
                // The server log is sent before the analytics groups are resolved, so a throw
                // further down does not prevent this record.
                ServerLog.send(context, 1, purchaseLogInfo)

                val currentCode = countryCode
                val region = getRegion()

                // Resolve the source from the product groups first, then fall back to the category groups
                val source = Registry.productGroups.entries
                    .firstOrNull { it.value.contains(currentCode) }?.key
                    ?: if (Registry.categoryGroups.values.any { it.contains(currentCode) }) {
                        currentCode ?: o_2.e("", "")
                    } else {
                        o_2.e("", "")
                    }
                // The category is the first category group whose set contains the source. A source
                // taken from a product group key matches only if that key is also listed in a
                // category set.
                val category = Registry.categoryGroups.entries
                    .firstOrNull { it.value.contains(source) }?.key
                    ?: o_2.e("", "")

                val deviceTag = if (Device.isTablet()) o_2.e("", "") else o_2.e("", "")
                // Regions.all() is tested first, so a region in that set gets its label even if it
                // also equals one of the three names on the next branch.
                val regionType = when (region) {
                    in Regions.all() -> o_2.e("", "")
                    o_2.e("", ""), o_2.e("", ""), o_2.e("", "") -> o_2.e("", "")
                    else -> o_2.e("", "")
                }
                val regionGroup = when (region) {
                    o_2.e("", "") -> o_2.e("", "")
                    o_2.e("", "") -> o_2.e("", "")
                    o_2.e("", "") -> o_2.e("", "")
                    o_2.e("", "") -> o_2.e("", "")
                    o_2.e("", "") -> o_2.e("", "")
                    o_2.e("", "") -> o_2.e("", "")
                    else -> o_2.e("", "")
                }
                val sourceTag = o_2.e("", "")
                // The first two branches each give several regions one shared label; an unmatched
                // region gets the else label.
                val regionCategory = when (region) {
                    o_2.e("", ""), o_2.e("", ""), o_2.e("", "") -> o_2.e("", "")
                    o_2.e("", ""), o_2.e("", ""), o_2.e("", ""), o_2.e("", ""),
                    o_2.e("", ""), o_2.e("", ""), o_2.e("", "") -> o_2.e("", "")
                    o_2.e("", "") -> o_2.e("", "")
                    o_2.e("", "") -> o_2.e("", "")
                    o_2.e("", "") -> o_2.e("", "")
                    o_2.e("", "") -> o_2.e("", "")
                    o_2.e("", "") -> o_2.e("", "")
                    o_2.e("", "") -> o_2.e("", "")
                    o_2.e("", "") -> o_2.e("", "")
                    else -> o_2.e("", "")
                }

                val productId = purchaseLogInfo.productId
                // Joins eight parts with underscores in a fixed order, so parts A through H give
                // "A_B_C_D_E_F_G_H". That string goes to n_2.X together with 100, and the bundle
                // stores the returned value.
                val event = n_2.X(
                    100,
                    category + "_" + source + "_" + deviceTag + "_" + productId + "_" +
                        regionType + "_" + regionGroup + "_" + sourceTag + "_" + regionCategory
                )

                // The bundle carries the order id, the event string and the product id under three
                // keys.
                val bundle = Bundle().apply {
                    putString(o_2.e("", ""), purchaseLogInfo.orderId)
                    putString(o_2.e("", ""), event)
                    putString(o_2.e("", ""), productId)
                }
                AnalyticsLogger.logEvent(
                    context, o_2.e("", ""), bundle, true,
                )
            }
        }
        logMessage(o_2.e("", "") + purchaseResult.productId)
    }

    /**
     * Computes the label synchronously from the saved region; a region that matches no branch
     * returns an empty string.
     */
    fun getPlanLabel(): String {
        return when (getRegion()) {
            o_2.e("", "") -> o_2.e("", "")
            o_2.e("", "") -> o_2.e("", "")
            o_2.e("", "") -> o_2.e("", "")
            o_2.e("", "") -> o_2.e("", "")
            o_2.e("", "") -> o_2.e("", "")
            o_2.e("", "") -> o_2.e("", "")
            o_2.e("", "") -> o_2.e("", "")
            o_2.e("", "") -> o_2.e("", "")
            o_2.e("", "") -> o_2.e("", "")
            o_2.e("", "") -> o_2.e("", "")
            o_2.e("", "") -> o_2.e("", "")
            o_2.e("", "") -> o_2.e("", "")
            else -> ""
        }
    }

    /**
     * Detaches this view model from the billing singleton's listener lists.
     */
    override fun release() {
        removeListeners()
    }

    /**
     * runCatching turns any throw from the billing lookup into null, and a null result falls back
     * to the default string before formatText. The lookup therefore never passes an exception on
     * to callers.
     */
    fun getRemoteValueDefault(): String {
        val remoteValue = runCatching {
            billingClient.getPricePerPeriod(o_2.e("", ""), o_2.e("", ""), 0.0)
        }.getOrNull()
        val remoteValueDefault = remoteValue ?: o_2.e("", "")
        return remoteValueDefault.formatText()
    }

    /**
     * Returns an empty string when no region has been saved.
     */
    fun getRegion() = savedState.get<String>(regionKey) ?: ""

    fun getRemoteValue(): String {
        val remoteValue = runCatching {
            billingClient.getOfferPrice(o_2.e("", ""), o_2.e("", ""))
        }.getOrNull()
        val remoteValueDefault = remoteValue ?: o_2.e("", "")
        return remoteValueDefault.formatText()
    }

    /**
     * Follows the same runCatching fallback as getRemoteValueDefault. This getter and the three
     * after it differ only in the keys passed to getFormattedPrice and the fallback text.
     */
    fun getLabelText(): String {
        val remoteValue = runCatching {
            billingClient.getFormattedPrice(o_2.e("", ""), o_2.e("", ""))
        }.getOrNull()
        val remoteValueDefault = remoteValue ?: o_2.e("", "")
        return remoteValueDefault.formatText()
    }

    fun getTitleText(): String {
        val remoteValue = runCatching {
            billingClient.getFormattedPrice(o_2.e("", ""), o_2.e("", ""))
        }.getOrNull()
        val remoteValueDefault = remoteValue ?: o_2.e("", "")
        return remoteValueDefault.formatText()
    }

    fun getSubtitleText(): String {
        val remoteValue = runCatching {
            billingClient.getFormattedPrice(o_2.e("", ""), o_2.e("", ""))
        }.getOrNull()
        val remoteValueDefault = remoteValue ?: o_2.e("", "")
        return remoteValueDefault.formatText()
    }

    fun getButtonText(): String {
        val remoteValue = runCatching {
            billingClient.getFormattedPrice(o_2.e("", ""), o_2.e("", ""))
        }.getOrNull()
        val remoteValueDefault = remoteValue ?: o_2.e("", "")
        return remoteValueDefault.formatText()
    }

    fun computeDiscountPercent(): String {
        val yearlyProductKey = o_2.e("", "")
        val yearlyPlanKey = o_2.e("", "")
        val yearlyPrice = billingClient.getPriceMicros(yearlyProductKey, yearlyPlanKey)
        // 7 / 365: the yearly price brought down to one week
        val yearlyPricePerWeek = yearlyPrice * 0.019178081303834915
        val weeklyPrice = billingClient.getPriceMicros(o_2.e("", ""), o_2.e("", ""))
        // Both prices must be non-zero; otherwise the fixed fallback text is formatted instead.
        if (yearlyPrice != 0L && weeklyPrice != 0L) {
            // Example: a yearly price of 52,000,000 micros and a weekly price of 2,000,000 give
            // about 997,260 per week and a ratio of 0.4986. Then (1 − 0.4986) × 100 ≈ 50.1, and
            // toInt truncates it to "50%". If the yearly price per week is above the weekly price,
            // the percent is negative.
            val discountPercent = (1.0 - yearlyPricePerWeek / weeklyPrice) * 100
            return (discountPercent.toInt().toString() + "%").formatPercentText()
        }
        return o_2.e("", "").formatPercentText()
    }

    /**
     * Each list has its own try, so a throw on one removal does not skip the others. The
     * purchased-info list is included even though init adds this instance to it only
     * conditionally.
     */
    private fun removeListeners() {
        try {
            billingClient.purchasedInfoListeners.remove(this)
        } catch (e: Throwable) {
            o_2.j("", e)
        }
        try {
            billingClient.productListeners.remove(this)
        } catch (e: Throwable) {
            o_2.j("", e)
        }
        try {
            billingClient.purchaseListeners.remove(this)
        } catch (e: Throwable) {
            o_2.j("", e)
        }
    }

    /**
     * These writes go to the SavedStateHandle, so the init block of a recreated view model reads
     * the same values back.
     */
    fun setTitleKeyValue(value: String) {
        savedState[titleKey] = value
    }

    fun setSubtitleKeyValue(value: String) {
        savedState[subtitleKey] = value
    }

    fun setRegion(value: String) {
        savedState[regionKey] = value
    }

    fun setLabelKeyValue(value: String) {
        savedState[labelKey] = value
    }

}
