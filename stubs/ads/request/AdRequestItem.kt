// Stand-in for the in-house ad mediation layer: one entry of an ad order.
package ads.request

import ads.model.AdConfig

/** [type] names the network or slot, [tag] the order entry (or tier "h", "m", "r") it serves. */
class AdRequestItem(val type: Any, val tag: String, val config: AdConfig)
