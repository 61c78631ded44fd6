package app

/** Process-wide state of the running app. */
object AppState {
    /** Activities created and not yet destroyed. */
    var liveActivityCount = 0
}
