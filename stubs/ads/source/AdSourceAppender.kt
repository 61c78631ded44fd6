// Stand-in for the in-house ad mediation layer: appends sources of the networks an order names by
// SDK. The stand-in carries none of those SDKs, so no request is added.
package ads.source

import ads.config.AdRequestContext
import ads.layout.AdLayoutConfig
import ads.request.AdRequestItem
import android.content.Context

object AdSourceAppender {
    fun append(context: Context, request: AdRequestContext?, layout: AdLayoutConfig, order: String?, list: ArrayList<AdRequestItem>) {}
}
