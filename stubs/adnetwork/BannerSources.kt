// Stand-in for the in-house ad mediation layer: banner sources of the networks it carries.
package adnetwork

import adconfig.AdSourceConfig

class PrimaryBannerSource(unitId: String, priority: Int) : AdSourceConfig(unitId, priority = priority)

class UnitBannerSource(unitId: String) : AdSourceConfig(unitId)
