package util

/** Counts a launch once per process. */
object SessionTracker {
    private var counted = false

    fun shouldCountLaunch(): Boolean = !counted.also { counted = true }
}
