package ad.loader

import ads.config.AdRequestContext
import ads.config.AdUnitConfig
import ads.holder.AdUnitHolder
import ads.layout.AdLayoutConfig
import ads.model.AdConfig
import ads.request.AdRequestItem
import ads.slot.AdSlotType
import ads.type.NativeAdType
import app.ads.AdNetworkType
import org.json.JSONArray
import strings.StringDecoder

/**
 * The ad-request adders that AdOrderBuilder uses: a unit of a configuration or holder becomes one
 * request of the order, tagged with its tier ("h", "m", "r") or its order entry.
 */
object AdUnitAdders {

    /** The ad-manager media unit, carrying the position key of the request. */
    fun addMediaUnit(list: ArrayList<AdRequestItem>, unit: AdUnitConfig, tag: String, request: AdRequestContext, layout: AdLayoutConfig) {
        if (unit.unitId.isEmpty()) return
        val config = AdConfig(unit.unitId, 6)
        config.extras.putString("ad_position_key", request.positionKey)
        list.add(AdRequestItem(AdSlotType.MEDIA, tag, config))
    }

    fun addBannerUnit(list: ArrayList<AdRequestItem>, unit: AdUnitConfig, tag: String, layout: AdLayoutConfig) =
        addLayoutUnit(list, AdSlotType.BANNER, unit.unitId, tag, layout)

    fun addNativeUnit(list: ArrayList<AdRequestItem>, unit: AdUnitConfig, tag: String, layout: AdLayoutConfig) =
        addLayoutUnit(list, NativeAdType.NATIVE, unit.unitId, tag, layout)

    private fun addLayoutUnit(list: ArrayList<AdRequestItem>, type: Any, unitId: String, tag: String, layout: AdLayoutConfig) {
        if (unitId.isEmpty()) return
        val config = AdConfig(unitId, 6)
        if (layout.layoutId != 0) config.extras.putInt("layout_id", layout.layoutId)
        list.add(AdRequestItem(type, tag, config))
    }

    /** A unit of a network that needs an app id: added only with both the unit and the app id. */
    fun addHolder(list: ArrayList<AdRequestItem>, holder: AdUnitHolder?, tag: String) = addHolder(list, holder, null, tag)

    fun addHolder(list: ArrayList<AdRequestItem>, holder: AdUnitHolder?, layout: AdLayoutConfig?, tag: String) {
        if (holder == null || holder.unitId.isEmpty() || holder.appId.isEmpty()) return
        val config = AdConfig(holder.unitId, 6)
        config.extras.putString("app_id", holder.appId)
        if (layout != null && layout.layoutId != 0) config.extras.putInt("layout_id", layout.layoutId)
        val cover = layout?.nativeAdConfig
        if (cover != null && cover.coverWidth > 0f) config.extras.putFloat("cover_width", cover.coverWidth)
        list.add(AdRequestItem(holder, tag, config))
    }

    /** Order entries that name their unit after the network prefix; each entry is requested once. */
    fun parseOrders(layout: AdLayoutConfig?, orders: String?, list: ArrayList<AdRequestItem>) {
        val prefix = StringDecoder.decode("", "")
        try {
            val array = JSONArray(orders ?: return)
            for (i in 0 until array.length()) {
                val order = array.getString(i)
                val unit = order.removePrefix(prefix)
                if (!order.startsWith(prefix) || unit.isEmpty() || list.any { it.tag == order }) continue
                val config = AdConfig(unit, 6)
                config.extras.putString("app_id", "")
                list.add(AdRequestItem(AdNetworkType.ADMOB, order, config))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
