package analytics

import strings.StringDecoder

/** The ad placement's key for the user's traffic (upgraded or regular); hidden here. */
object AdPlacementLookup {
    fun keyFor(upgradedTraffic: Boolean): String? =
        if (upgradedTraffic) StringDecoder.decode("", "") else StringDecoder.decode("", "")
}
