package app.editor

import app.AppContext
import prefs.PrefsStore

/**
 * Removes the stored entry under the task's key.
 */
fun clearDraft(task: OperationTask) {
    val pref = PrefsStore.prefs(AppContext.application)
    pref.edit().remove(task.key!!).apply()
}
