/*
 * Answers whether the device runs Android S or a preview build of it. isAtLeastAndroidS trusts
 * SDK_INT from S upward. On R it falls back to comparing the preview codename.
 */
package app.compat.sdk

import android.os.Build
import android.os.ext.SdkExtensions
import java.util.Locale

object SdkVersionChecks {
    val baseVersion = 0

    init {
        // Extension versions are queried, the results are not kept
        val sdkInt = Build.VERSION.SDK_INT
        // SdkExtensions exists only from R onward, so each query is guarded by that level.
        if (sdkInt >= Build.VERSION_CODES.R) {
            SdkExtensionsHelper.getExtensionVersion(Build.VERSION_CODES.R)
        }
        if (sdkInt >= Build.VERSION_CODES.R) {
            SdkExtensionsHelper.getExtensionVersion(Build.VERSION_CODES.S)
        }
        if (sdkInt >= Build.VERSION_CODES.R) {
            SdkExtensionsHelper.getExtensionVersion(Build.VERSION_CODES.TIRAMISU)
        }
        if (sdkInt >= Build.VERSION_CODES.R) {
            SdkExtensionsHelper.getExtensionVersion(1000000)
        }
    }

    fun isCodenameAtLeast(targetCodename: String, codename: String): Boolean {
        // Release builds report REL, which is never treated as a newer preview.
        if ("REL" == codename) {
            return false
        }
        // Uses case-insensitive lexicographic order: codename Tiramisu against target S compares
        // TIRAMISU to S and returns true.
        return codename.uppercase(Locale.ROOT).compareTo(targetCodename.uppercase(Locale.ROOT)) >= 0
    }

    fun isAtLeastAndroidS(): Boolean {
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> true
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && isCodenameAtLeast("S", Build.VERSION.CODENAME) -> true
            else -> false
        }
    }

    private object SdkExtensionsHelper {
        fun getExtensionVersion(extension: Int): Int {
            return SdkExtensions.getExtensionVersion(extension)
        }
    }
}
