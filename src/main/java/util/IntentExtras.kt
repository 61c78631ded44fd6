package util

import android.content.Intent
import android.os.Build
import android.os.Parcelable

/** A Parcelable extra of an intent, on every API level. */
object IntentExtras {
    fun <T : Parcelable> getParcelable(intent: Intent, key: String, cls: Class<T>): T? =
        if (Build.VERSION.SDK_INT >= 33) intent.getParcelableExtra(key, cls) else @Suppress("DEPRECATION") intent.getParcelableExtra(key)
}
