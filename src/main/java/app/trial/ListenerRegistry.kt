/*
 * Keeps one shared list of trial listeners. notifyChanged walks a copy of that list, so a listener
 * may add or remove listeners while it is being told.
 */
package app.trial

/** The [TrialChangeListener]s of the app. */
class ListenerRegistry private constructor() {
    val listeners = mutableListOf<TrialChangeListener>()

    fun notifyChanged() = listeners.toList().forEach { it.onTrialStateChanged() }

    companion object {
        private val instance = ListenerRegistry()
        fun getInstance() = instance
    }
}
