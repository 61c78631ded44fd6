// Stand-in for the in-house ad mediation layer: the unit configurations an ad order is built from.
package ads.config

class AdRequestContext(val positionKey: String?, val flags: Int)

open class AdUnitConfig(val unitId: String)

class MediaAdConfig(unitId: String) : AdUnitConfig(unitId)

class AdFeedConfig(unitId: String) : AdUnitConfig(unitId)

class InterstitialConfig(unitId: String) : AdUnitConfig(unitId)

class NativeBannerConfig(unitId: String) : AdUnitConfig(unitId)

class AdSettings(unitId: String) : AdUnitConfig(unitId)

/** The native cover of a layout; [coverWidth] 0 means the layout's own width. */
class NativeAdConfig(val coverWidth: Float)
