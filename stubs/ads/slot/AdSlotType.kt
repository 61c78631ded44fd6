// Stand-in for the in-house ad mediation layer: slot kinds of the ad-manager network.
package ads.slot

enum class AdSlotType { MEDIA, BANNER }
