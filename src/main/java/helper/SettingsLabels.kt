package helper

import android.content.Context
import locale.LocaleHelper
import localization.LanguageItem

/** The settings rows' labels: the language row shows the chosen language. */
object SettingsLabels {
    fun from(context: Context) = LanguageItem(LocaleHelper.getLanguage(context))
}
