// Stand-in for the in-house ad mediation layer: adds the native unit of its own network.
package ads.nativead

import ads.config.AdSettings
import ads.layout.AdLayoutConfig
import ads.model.AdConfig
import ads.request.AdRequestItem
import ads.type.NativeAdType

object NativeAdAppender {
    fun append(list: ArrayList<AdRequestItem>, settings: AdSettings, tag: String, layout: AdLayoutConfig) {
        if (settings.unitId.isEmpty()) return
        val config = AdConfig(settings.unitId, 6)
        if (layout.layoutId != 0) config.extras.putInt("layout_id", layout.layoutId)
        list.add(AdRequestItem(NativeAdType.NATIVE, tag, config))
    }
}
