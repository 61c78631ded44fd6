package promo

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.AppContext
import prefs.PrefsStore
import strings.StringDecoder

/**
 * The daily offer of the AI-video picker ([dialogType] 0: one person, 1: two people, 2: the other
 * effects). Shown on its own ([autoShow]) it notes the day, so it shows once a day.
 */
class DailyPromoDialog : DialogFragment() {
    var dialogType = 0
    var autoShow = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (autoShow) {
            PrefsStore.prefs(AppContext.context).edit().putLong(StringDecoder.decode("", ""), System.currentTimeMillis()).apply()
        }
        val text = when (dialogType) {
            0 -> R.string.daily_promo_solo
            1 -> R.string.daily_promo_couple
            else -> R.string.daily_promo_other
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.daily_promo_title)
            .setMessage(text)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }
}
