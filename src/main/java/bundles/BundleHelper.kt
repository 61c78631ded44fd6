/*
 * Reads Parcelable values from a Bundle by key. On API 34 and above the typed getParcelable is
 * used. Below that, the untyped result is kept only when it is an instance of clazz, so a value of
 * another type gives null instead of a cast failure. The list read does no type check.
 */
package bundles

import android.os.Build
import android.os.Bundle
import android.os.Parcelable

/** Reads a Parcelable from a bundle on every Android version. */
object BundleHelper {
    fun <T : Parcelable> parcelable(bundle: Bundle, key: String, clazz: Class<T>): T? = getParcelableCompat(bundle, key, clazz)

    @Suppress("DEPRECATION")
    fun <T : Parcelable> parcelableList(bundle: Bundle, key: String): ArrayList<T>? = bundle.getParcelableArrayList(key)

    fun <T : Parcelable> getParcelableCompat(bundle: Bundle, key: String, clazz: Class<T>): T? =
        if (Build.VERSION.SDK_INT >= 34) bundle.getParcelable(key, clazz)
        else @Suppress("DEPRECATION") bundle.getParcelable<Parcelable>(key)?.takeIf(clazz::isInstance)?.let(clazz::cast)
}
