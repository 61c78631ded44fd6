// Stand-in for the in-house ad mediation layer: its switch for app-built ad orders.
package ads.flags

object AdConfigFlags {
    var enabled = false

    /** Its switch for writing ad state to logcat. */
    var LOGCAT = false
}
