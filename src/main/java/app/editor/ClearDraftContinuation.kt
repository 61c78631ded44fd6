package app.editor

import core.AppContext
import prefs.PreferenceStore

/**
 * Removes the stored entry under the task's key.
 */
fun clearDraft(task: OperationTask) {
    val pref = PreferenceStore.getInstance(AppContext.application)
    pref.remove(task.key!!)
}
