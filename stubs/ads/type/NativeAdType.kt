// Stand-in for the in-house ad mediation layer: the self-rendered native ad.
package ads.type

enum class NativeAdType { NATIVE }
