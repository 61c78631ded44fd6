package locale

import android.content.Context
import android.content.res.Configuration
import java.util.Locale
import language.AppLanguage
import prefs.PrefsStore

/** Applies the language the user chose to a context. */
object LocaleHelper {
    const val KEY_LANGUAGE = "language"

    /** The chosen language, or the one of the device when none was chosen. */
    fun getLanguage(context: Context): AppLanguage {
        val tag = PrefsStore.prefs(context).getString(KEY_LANGUAGE, null)
            ?: return AppLanguage.of(context.resources.configuration.locales.get(0))
        return AppLanguage.entries.firstOrNull { it.tag == tag } ?: AppLanguage.EN
    }

    /** Stores [language] as the chosen one; later screens use it. */
    fun setLanguage(context: Context, language: AppLanguage) {
        PrefsStore.prefs(context).edit().putString(KEY_LANGUAGE, language.tag).apply()
    }

    /** True once the user has chosen a language, i.e. after the first launch's language step. */
    fun hasChoice(context: Context): Boolean = PrefsStore.prefs(context).contains(KEY_LANGUAGE)

    /** A context whose resources use the chosen language; the given one when none was chosen. */
    fun wrap(context: Context): Context {
        val tag = PrefsStore.prefs(context).getString(KEY_LANGUAGE, null) ?: return context
        val locale = Locale.forLanguageTag(tag)
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }
}
