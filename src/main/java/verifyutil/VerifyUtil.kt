package verifyutil

import android.app.Activity
import android.content.pm.PackageManager
import java.security.MessageDigest
import strings.StringDecoder

/**
 * The app-signature check: the digest of the signing certificate must equal the expected one.
 * The expected value is hidden, so the check fails in this build.
 */
object VerifyUtil {
    /** Mail address and subject handed to the reinstall screen; set by whoever inits the library. */
    var extraE: String? = null
    var extraEs: String? = null

    fun isValid(activity: Activity): Boolean = try {
        @Suppress("DEPRECATION")
        val info = activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_SIGNATURES)
        val expected = StringDecoder.decode("", "")
        val signatures = info.signatures
        !signatures.isNullOrEmpty() && expected.isNotEmpty() && signatures.all { signature ->
            MessageDigest.getInstance("SHA-256").digest(signature.toByteArray())
                .joinToString("") { "%02X".format(it) } == expected
        }
    } catch (e: Exception) {
        false
    }
}
