package portrait

import ai.photoeditor.retouch.enhance.photo.generator.R
import androidx.fragment.app.FragmentManager
import app.AppContext
import dialogs.MessageDialog
import prefs.PrefsStore
import strings.StringDecoder
import toolid.HomeToolId

/** Tips on the photo a portrait tool needs; with [once], shown only the first time for a tool. */
object PortraitDialog {
    fun show(fm: FragmentManager, job: HomeToolId, once: Boolean) {
        val prefs = PrefsStore.prefs(AppContext.app)
        val key = StringDecoder.decode("", "") + job.type
        if (once && prefs.getBoolean(key, false)) return
        prefs.edit().putBoolean(key, true).apply()
        MessageDialog().apply { messageRes = R.string.portrait_dialog_tip }.show(fm, null)
    }
}
