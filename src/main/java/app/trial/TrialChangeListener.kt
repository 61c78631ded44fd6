package app.trial

/** Hears a change of the free uses left ([billing.TrialCounter]). */
interface TrialChangeListener {
    fun onTrialStateChanged()
}
