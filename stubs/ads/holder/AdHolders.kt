// Stand-in for the in-house ad mediation layer: units of networks that need an app id.
package ads.holder

open class AdUnitHolder(val unitId: String, val appId: String, val priority: Int)

class BannerAdHolder(unitId: String, appId: String, priority: Int) : AdUnitHolder(unitId, appId, priority)

class InterstitialAdHolder(unitId: String, appId: String, priority: Int) : AdUnitHolder(unitId, appId, priority)

class NativeAdHolder(unitId: String, appId: String, priority: Int) : AdUnitHolder(unitId, appId, priority)

class NativeAdPlacement(unitId: String, appId: String, priority: Int) : AdUnitHolder(unitId, appId, priority)

class NativeBannerAdHolder(unitId: String, appId: String, priority: Int) : AdUnitHolder(unitId, appId, priority)

class AppIdConfig(val token: String, val appId: String = "")

class BannerConfig(val token: String, val appId: String = "")
