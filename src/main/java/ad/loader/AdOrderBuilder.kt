/*
 * Builds the ordered list of ad request items for three placement kinds: interstitial, banner and
 * native. Each builder first fills a list with request items from the passed configs and holders,
 * each item tagged with a tier string. It then picks an order string. That string is a JSON array
 * read from the stored config under the request's position key or a per-kind default key, or else
 * a built-in default order. The order string, the same list and a shared layout config then pass
 * through the router, source appender, order parser and filter in a fixed sequence. Last, the list
 * is cleared if AdBlockState reports blocking, then sorted by that order.
 */
package ad.loader

import ai.photoeditor.retouch.enhance.photo.generator.R
import ads.config.AdFeedConfig
import ads.config.AdRequestContext
import ads.config.AdSettings
import ads.config.InterstitialConfig
import ads.config.MediaAdConfig
import ads.config.NativeAdConfig
import ads.config.NativeBannerConfig
import ads.filter.AdOrderFilter
import ads.flags.AdConfigFlags
import ads.holder.AppIdConfig
import ads.holder.BannerAdHolder
import ads.holder.BannerConfig
import ads.holder.InterstitialAdHolder
import ads.holder.NativeAdHolder
import ads.holder.NativeAdPlacement
import ads.holder.NativeBannerAdHolder
import ads.layout.AdLayoutConfig
import ads.model.AdConfig
import ads.nativead.NativeAdAppender
import ads.parser.AdOrderParser
import ads.placement.AdPlacementRouter
import ads.reader.AdConfigReader
import ads.request.AdRequestItem
import ads.slot.AdSlotType
import ads.source.AdSourceAppender
import ads.type.NativeAdType
import android.content.Context
import android.text.TextUtils
import app.ads.AdNetworkType
import app.flow.AdBlockState
import java.util.Random
import org.json.JSONArray
import org.json.JSONObject

/**
 * Each call creates its own list and AdLayoutConfig, so no list or layout config carries over from
 * one call to the next.
 */
object AdOrderBuilder {

    const val DEFAULT_FLAG = 0

    /**
     * Runs once, on first access to AdOrderBuilder, so AdConfigFlags.enabled is already true
     * before any builder body executes.
     */
    init {
        AdConfigFlags.enabled = true
    }

    /**
     * Interstitial variant: items are collected first, then ordered under the AD_INTERSTITIAL key
     * or the request's position key.
     */
    @JvmStatic
    fun buildInterstitialList(
        context: Context,
        requestContext: AdRequestContext,
        mediaHConfig: MediaAdConfig,
        mediaAdConfig: MediaAdConfig,
        mediaRConfig: MediaAdConfig,
        adFeedConfig: AdFeedConfig,
        appIdConfig: AppIdConfig,
        interstitialHolder: InterstitialAdHolder,
        bannerHolder: BannerAdHolder
    ): ArrayList<AdRequestItem> {
        // The same layout config instance is passed to every helper call in this method, including
        // the ordering steps after the list is built.
        val layoutConfig = AdLayoutConfig()
        val adList = ArrayList<AdRequestItem>()

        // Insertion order is fixed (h media unit, m media unit, then all r items), and this order
        // is what the router, filter and sorter later receive.
        AdUnitAdders.addMediaUnit(adList, mediaHConfig, "h", requestContext, layoutConfig)
        AdUnitAdders.addMediaUnit(adList, mediaAdConfig, "m", requestContext, layoutConfig)

        // TextUtils.isEmpty is true for null and for a zero-length id, so either adds no feed
        // item; an id of only spaces is still added.
        if (!TextUtils.isEmpty(adFeedConfig.unitId)) {
            val adConfig = AdConfig(adFeedConfig.unitId, 6)
            val commonConfig = ""
            if ("" != commonConfig) {
                adConfig.extras.putString("common_config", commonConfig)
            }
            // Copies the request's position key into the item extras, so the item carries the
            // placement it was built for.
            adConfig.extras.putString("ad_position_key", requestContext.positionKey)
            adList.add(AdRequestItem(AdSlotType.MEDIA, "r", adConfig))
        }

        // Skipped when the token is null or empty; otherwise the app id travels in the extras next
        // to the token.
        if (!TextUtils.isEmpty(appIdConfig.token)) {
            val adConfig = AdConfig(appIdConfig.token, 6)
            adConfig.extras.putString("app_id", appIdConfig.appId)
            adList.add(AdRequestItem(AdNetworkType.ADMOB, "r", adConfig))
        }

        AdUnitAdders.addHolder(adList, bannerHolder, "r")
        AdUnitAdders.addHolder(adList, interstitialHolder, "r")
        AdUnitAdders.addMediaUnit(adList, mediaRConfig, "r", requestContext, layoutConfig)

        val positionKey = requestContext.positionKey
        // The stored config is parsed only when it is not the empty string; a JSON parse failure
        // is caught below and leaves finalList null, which selects the default order.
        val configString = AdConfigReader.readConfig(context)
        var finalList: String? = null

        if (configString != "") {
            try {
                val configObj = JSONObject(configString)
                var configKey = "AD_INTERSTITIAL"

                // The request's own key is used only if it is non-null, non-empty and present in
                // the config; otherwise the default key stays.
                if (positionKey != null && positionKey != "" && configObj.has(positionKey)) {
                    configKey = positionKey
                }

                // If the chosen key is absent, finalList stays null and the default order is used.
                if (configObj.has(configKey)) {
                    // getString also returns the text of a nested array, so the value may be
                    // stored either as a JSON array or as a string holding one.
                    val rawString = configObj.getString(configKey)
                    val rawArray = JSONArray(rawString)
                    val builtArray = JSONArray()

                    // Each entry has its own try, so one bad entry is dropped while the rest are
                    // kept.
                    for (i in 0 until rawArray.length()) {
                        try {
                            val entry = rawArray.getString(i)
                            // "name:percent" entries are kept with that percent chance
                            if (entry.contains(":")) {
                                val splitArray = TextUtils.split(entry, ":")
                                // Example: "x:30" gives probability 30; roll is 1..100, so x is
                                // kept on rolls 1 to 30, a 30% chance. A value of 0 never keeps
                                // it, 100 or more always does, and "x:" or "x:abc" throws, so the
                                // entry is dropped.
                                val probability = Integer.parseInt(splitArray[1].trim { it <= ' ' })
                                val roll = Random().nextInt(100) + 1
                                if (roll <= probability) {
                                    builtArray.put(splitArray[0].trim { it <= ' ' })
                                }
                            } else if (AdOrderFilter.isAllowed(context, configKey, entry)) {
                                builtArray.put(entry)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // If every entry is dropped, this is "[]". That is not empty, so the default
                    // order below is not used in that case.
                    finalList = builtArray.toString()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Default order, used when there is no config, no matching key or no parsable array. For a
        // device language of "ru", "vk" is put in front of the five fixed entries.
        if (TextUtils.isEmpty(finalList)) {
            val fallbackArray = JSONArray()
            try {
                val deviceLang = context.resources.configuration.locale.language
                if (deviceLang == "ru") {
                    fallbackArray.put("vk")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            
            fallbackArray.put("a-i-h")
            fallbackArray.put("f-i-h")
            fallbackArray.put("a-i-m")
            fallbackArray.put("a-i-r")
            fallbackArray.put("f-i-r")
            
            finalList = fallbackArray.toString()
        }

        // The same order string and list go through routing, source appending, order parsing and
        // filtering in this sequence. parseOrders runs once with the layout config and once with
        // null.
        AdPlacementRouter.route(requestContext, layoutConfig, finalList, adList)
        AdSourceAppender.append(context, requestContext, layoutConfig, finalList, adList)
        AdUnitAdders.parseOrders(layoutConfig, finalList, adList)

        AdOrderFilter.filter(null, finalList, adList)
        AdUnitAdders.parseOrders(null, finalList, adList)

        if (TextUtils.isEmpty("")) {
            // When blocking is reported, the list is emptied before sorting, so the sorter gets an
            // empty list.
            if (AdBlockState.isBlocked(context)) {
                adList.clear()
            }
            AdListSorter.sortInterstitial(finalList, adList)
        } else {
            val parsedArray = AdOrderParser.parse(finalList)
            AdListSorter.sortInterstitial(parsedArray, adList)
        }

        // Returns the same list instance that every helper above modified.
        return adList
    }

    /**
     * Banner variant of the same flow, using the AD_B key and a layout config preset to the native
     * banner style layout.
     */
    @JvmStatic
    fun buildBannerList(
        context: Context,
        requestContext: AdRequestContext,
        bannerHConfig: InterstitialConfig,
        bannerMConfig: InterstitialConfig,
        bannerRConfig: InterstitialConfig,
        interstitialEntry: AdFeedConfig,
        bannerConfig: BannerConfig,
        nativeBannerHolder: NativeBannerAdHolder,
        nativePlacement: NativeAdPlacement
    ): ArrayList<AdRequestItem> {
        val layoutConfig = AdLayoutConfig()
        // Set before any helper runs, so every helper call in this method gets this layout id.
        layoutConfig.layoutId = R.layout.layout_ad_native_banner_style
        val resultList = arrayListOf<AdRequestItem>()

        AdUnitAdders.addBannerUnit(resultList, bannerHConfig, "h", layoutConfig)
        AdUnitAdders.addBannerUnit(resultList, bannerMConfig, "m", layoutConfig)

        if (!TextUtils.isEmpty(interstitialEntry.unitId)) {
            val adConfig = AdConfig(interstitialEntry.unitId, 6)
            if ("" != "") adConfig.extras.putString("common_config", "")
            resultList.add(AdRequestItem(AdSlotType.BANNER, "r", adConfig))
        }

        // addHolder is called with a null holder and the layout config three times in this method,
        // each at a different point in the insertion order.
        AdUnitAdders.addHolder(resultList, null, layoutConfig, "r")

        // Added only with a non-empty token, with the app id in the extras.
        if (!TextUtils.isEmpty(bannerConfig.token)) {
            val adConfig = AdConfig(bannerConfig.token, 6)
            adConfig.extras.putString("app_id", bannerConfig.appId)
            resultList.add(AdRequestItem(AdNetworkType.ADMOB_BANNER, "r", adConfig))
        }

        AdUnitAdders.addHolder(resultList, null, layoutConfig, "r")
        AdUnitAdders.addHolder(resultList, nativeBannerHolder, "r")

        AdUnitAdders.addHolder(resultList, null, layoutConfig, "r")
        AdUnitAdders.addHolder(resultList, nativePlacement, "r")

        AdUnitAdders.addBannerUnit(resultList, bannerRConfig, "r", layoutConfig)

        val positionKey = requestContext.positionKey
        val configString = AdConfigReader.readConfig(context)
        var finalOrder: String? = null

        if ("" != configString) {
            try {
                val configObject = JSONObject(configString)
                // Default key for banners when the position key is empty or not found in the
                // config.
                var targetKey = "AD_B"
                if (positionKey != null && "" != positionKey && configObject.has(positionKey)) {
                    targetKey = positionKey
                }

                if (configObject.has(targetKey)) {
                    val rawOrder = configObject.getString(targetKey)
                    val rawArray = JSONArray(rawOrder)
                    val fetchedArray = JSONArray()

                    for (i in 0 until rawArray.length()) {
                        try {
                            val entry = rawArray.getString(i)
                            // "name:percent" entries are kept with that percent chance
                            if (entry.contains(":")) {
                                val parts = TextUtils.split(entry, ":")
                                val fraction = Integer.parseInt(parts[1].trim { it <= ' ' })
                                // Same percent rule as the interstitial builder: "y:50" keeps y on
                                // rolls 1..50 of 100 and drops it otherwise.
                                if (Random().nextInt(100) + 1 <= fraction) {
                                    fetchedArray.put(parts[0].trim { it <= ' ' })
                                }
                            } else if (AdOrderFilter.isAllowed(context, targetKey, entry)) {
                                fetchedArray.put(entry)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    finalOrder = fetchedArray.toString()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Banner default. For a "ru" language, three extra entries follow the first two, giving
        // a-n-h, f-n-h, vk, vk-nbn, vk-b, a-n-m, and so on. For any other language, they are left
        // out.
        if (TextUtils.isEmpty(finalOrder)) {
            val defaultArray = JSONArray()
            defaultArray.put("a-n-h")
            defaultArray.put("f-n-h")
            try {
                val language = context.resources.configuration.locale.language
                if ("ru" == language) {
                    defaultArray.put("vk")
                    defaultArray.put("vk-nbn")
                    defaultArray.put("vk-b")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            defaultArray.put("a-n-m")
            defaultArray.put("a-n-r")
            defaultArray.put("f-n-r")
            defaultArray.put("a-b-h")
            defaultArray.put("a-b-m")
            defaultArray.put("a-b-r")
            defaultArray.put("s")
            finalOrder = defaultArray.toString()
        }

        // Routing and source appending each run twice, and parseOrders four times, all with the
        // same order and list. Each of these calls passes null instead of the request context.
        AdPlacementRouter.route(null, layoutConfig, finalOrder, resultList)
        AdPlacementRouter.route(null, layoutConfig, finalOrder, resultList)
        AdSourceAppender.append(context, null, layoutConfig, finalOrder, resultList)
        AdSourceAppender.append(context, null, layoutConfig, finalOrder, resultList)

        AdUnitAdders.parseOrders(layoutConfig, finalOrder, resultList)
        AdUnitAdders.parseOrders(null, finalOrder, resultList)

        AdUnitAdders.parseOrders(layoutConfig, finalOrder, resultList)
        AdUnitAdders.parseOrders(layoutConfig, finalOrder, resultList)

        // Here the filter gets the layout config, whereas the interstitial builder passes null.
        AdOrderFilter.filter(layoutConfig, finalOrder, resultList)

        // Added after filtering and before sorting, so this "n" item with an empty unit id skips
        // the filter. Its layout_id is read after the helpers ran and is stored only when
        // non-zero.
        val fallbackAdConfig = AdConfig("", 6)
        val fallbackLayoutId = layoutConfig.layoutId
        if (fallbackLayoutId != 0) {
            fallbackAdConfig.extras.putInt("layout_id", fallbackLayoutId)
        }
        resultList.add(AdRequestItem(NativeAdType.NATIVE, "n", fallbackAdConfig))

        if (TextUtils.isEmpty("")) {
            // Clearing here also removes the "n" item just added, so a blocked request returns no
            // banner items to the sorter.
            if (AdBlockState.isBlocked(context)) {
                resultList.clear()
            }
            AdListSorter.sortNativeBanner(finalOrder, resultList)
        } else {
            val parsedOrder = AdOrderParser.parse(finalOrder)
            AdListSorter.sortNativeBanner(parsedOrder, resultList)
        }

        return resultList
    }

    /**
     * Native variant of the same flow, using the AD_R_N key. The first config is not added as an
     * item; it is carried on the layout config.
     */
    @JvmStatic
    fun buildNativeList(
        context: Context,
        requestContext: AdRequestContext,
        nativeHConfig: NativeAdConfig,
        nativeMConfig: NativeBannerConfig,
        nativeRConfig: NativeBannerConfig,
        nativeBannerRConfig: NativeBannerConfig,
        bannerConfig: AdSettings,
        nativeHolder: NativeAdHolder,
        nativePlacement: NativeAdPlacement,
        nativeBannerHolder: NativeBannerAdHolder
    ): ArrayList<AdRequestItem> {
        val layoutConfig = AdLayoutConfig()
        layoutConfig.layoutId = R.layout.layout_ad_native_banner_style
        // nativeHConfig is carried on the layout config, which is passed to every helper below.
        layoutConfig.nativeAdConfig = nativeHConfig
        val resultList = arrayListOf<AdRequestItem>()

        // Tag "h" is paired with nativeMConfig and "m" with nativeRConfig; nativeBannerRConfig is
        // added later under "r".
        AdUnitAdders.addNativeUnit(resultList, nativeMConfig, "h", layoutConfig)
        AdUnitAdders.addNativeUnit(resultList, nativeRConfig, "m", layoutConfig)

        // NativeAdAppender adds its item from the AdSettings under "r". It comes ahead of the
        // three holders, which are added in banner, native, placement order.
        NativeAdAppender.append(resultList, bannerConfig, "r", layoutConfig)
        AdUnitAdders.addHolder(resultList, nativeBannerHolder, layoutConfig, "r")
        AdUnitAdders.addHolder(resultList, nativeHolder, layoutConfig, "r")
        AdUnitAdders.addHolder(resultList, nativePlacement, layoutConfig, "r")

        AdUnitAdders.addNativeUnit(resultList, nativeBannerRConfig, "r", layoutConfig)

        val positionKey = requestContext.positionKey
        val configString = AdConfigReader.readConfig(context)
        var finalOrder: String? = null

        if ("" != configString) {
            try {
                val configObject = JSONObject(configString)
                // Default key for native placements when the position key is empty or not found in
                // the config.
                var targetKey = "AD_R_N"
                if (positionKey != null && "" != positionKey && configObject.has(positionKey)) {
                    targetKey = positionKey
                }

                if (configObject.has(targetKey)) {
                    val rawOrder = configObject.getString(targetKey)
                    val rawArray = JSONArray(rawOrder)
                    val fetchedArray = JSONArray()

                    for (i in 0 until rawArray.length()) {
                        try {
                            val entry = rawArray.getString(i)
                            // "name:percent" entries are kept with that percent chance
                            if (entry.contains(":")) {
                                val parts = TextUtils.split(entry, ":")
                                val fraction = Integer.parseInt(parts[1].trim { it <= ' ' })
                                if (Random().nextInt(100) + 1 <= fraction) {
                                    fetchedArray.put(parts[0].trim { it <= ' ' })
                                }
                            } else if (AdOrderFilter.isAllowed(context, targetKey, entry)) {
                                fetchedArray.put(entry)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    finalOrder = fetchedArray.toString()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Native default: a-n-h, f-n-h, then vk only for a "ru" language, then a-n-m, a-n-r,
        // f-n-r, s.
        if (TextUtils.isEmpty(finalOrder)) {
            val defaultArray = JSONArray()
            defaultArray.put("a-n-h")
            defaultArray.put("f-n-h")
            try {
                val language = context.resources.configuration.locale.language
                if ("ru" == language) {
                    defaultArray.put("vk")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            defaultArray.put("a-n-m")
            defaultArray.put("a-n-r")
            defaultArray.put("f-n-r")
            defaultArray.put("s")
            finalOrder = defaultArray.toString()
        }

        // One routing pass and one appending pass, then parseOrders twice and the filter, all with
        // the layout config, before the block check and sortNative.
        AdPlacementRouter.route(null, layoutConfig, finalOrder, resultList)
        AdSourceAppender.append(context, null, layoutConfig, finalOrder, resultList)

        AdUnitAdders.parseOrders(layoutConfig, finalOrder, resultList)
        AdUnitAdders.parseOrders(layoutConfig, finalOrder, resultList)
        AdOrderFilter.filter(layoutConfig, finalOrder, resultList)

        if (TextUtils.isEmpty("")) {
            // As in the other builders, a blocked state empties the list, so sortNative receives
            // no items.
            if (AdBlockState.isBlocked(context)) {
                resultList.clear()
            }
            AdListSorter.sortNative(finalOrder, resultList)
        } else {
            val parsedOrder = AdOrderParser.parse(finalOrder)
            AdListSorter.sortNative(parsedOrder, resultList)
        }

        return resultList
    }
}
