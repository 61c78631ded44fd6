package i18n

import app.AppContext

/** Text of a key: the app's string resource of that name in the device language, else the key itself. */
object LocalizedText {
    fun get(key: String?): String? {
        if (key.isNullOrEmpty()) return null
        val context = AppContext.context
        val id = context.resources.getIdentifier(key, "string", context.packageName)
        return if (id != 0) context.getString(id) else key
    }
}
