package integrity

import android.content.Context
import android.content.pm.PackageManager
import kotlin.random.Random

/**
 * The screens' own app-signature checks. A screen compares a slice of [signature] with expected
 * bytes (hidden, so they never match here) and calls [fail] on a mismatch, which ends the screen:
 * its verified base then sends the user to the reinstall screen.
 */
object IntegrityChecker {
    val random: Random = Random.Default
    val rangeChecker: Random
        get() = random

    /** The signing certificates of the app, as hex text; empty when there are none. */
    fun signature(context: Context): String = try {
        @Suppress("DEPRECATION")
        context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            .signatures.orEmpty().joinToString("") { it.toCharsString() }
    } catch (e: Exception) {
        ""
    }

    fun readSignature(context: Context): String = signature(context)

    fun signatureOf(context: Context): String = signature(context)

    fun fingerprint(context: Context): String = signature(context)

    fun fail(): Nothing = throw SecurityException("App signature does not match")

    fun onTampered(): Nothing = fail()
}
