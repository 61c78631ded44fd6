// Stand-in for the in-house ad mediation layer: routes order entries to placement networks. The
// stand-in carries none of those networks, so no request is added.
package ads.placement

import ads.config.AdRequestContext
import ads.layout.AdLayoutConfig
import ads.request.AdRequestItem

object AdPlacementRouter {
    fun route(context: AdRequestContext?, layout: AdLayoutConfig, order: String?, list: ArrayList<AdRequestItem>) {}
}
