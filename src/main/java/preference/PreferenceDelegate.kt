package preference

import app.AppContext
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import prefs.PreferenceStore

/** A whole-number property kept in the app's settings under [key]. */
class PreferenceDelegate(private val key: String) : ReadWriteProperty<Any?, Int> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): Int =
        PreferenceStore.getInstance(AppContext.context).getInt(key, 0)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) =
        PreferenceStore.getInstance(AppContext.context).putInt(key, value)
}
