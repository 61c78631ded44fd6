// Stand-in for the in-house ad mediation layer: one banner source (a network's unit).
package adconfig

open class AdSourceConfig(val unitId: String, val appId: String = "", val priority: Int = 0)
