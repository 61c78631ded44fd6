package localization

import java.util.Locale
import language.AppLanguage

/** A row of the language list: the language, its name in itself, and whether it is the chosen one. */
data class LanguageItem(val language: AppLanguage, val selected: Boolean = false) {
    val name: String
        get() {
            val locale = Locale.forLanguageTag(language.tag)
            return locale.getDisplayName(locale).replaceFirstChar { it.titlecase(locale) }
        }
}
