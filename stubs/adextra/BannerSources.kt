// Stand-in for the in-house ad mediation layer: banner sources of the networks it carries.
package adextra

import adconfig.AdSourceConfig

class KeyBannerSource(key: String) : AdSourceConfig(key)

class PairBannerSource(unitId: String, appId: String, priority: Int) : AdSourceConfig(unitId, appId, priority)

class PlacementBannerSource(placementId: String, appId: String, priority: Int) : AdSourceConfig(placementId, appId, priority)
