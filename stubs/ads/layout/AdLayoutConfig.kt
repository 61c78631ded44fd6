// Stand-in for the in-house ad mediation layer: the layout a native ad is drawn with.
package ads.layout

import ads.config.NativeAdConfig

class AdLayoutConfig {
    var layoutId: Int = 0
    var nativeAdConfig: NativeAdConfig? = null
}
