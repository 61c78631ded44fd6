package billing

import app.AppContext
import config.PreferenceKeys
import iap.IapStateHolder
import prefs.PreferenceStore

/** The eraser's free uses: none to count once paid (null); else the number of trials the settings hold (the debug app config screen sets it). */
object TrialCounter {
    fun remainingTrials(): Int? =
        if (IapStateHolder.iapState.value) null
        else PreferenceStore.get(AppContext.context).getInt(PreferenceKeys.eraserCount, 0)

    fun remainingCount() = remainingTrials()
}
