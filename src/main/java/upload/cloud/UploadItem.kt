/*
 * Pairs a display name with the URI whose content is uploaded; equality and hash both use name and
 * uri, so two items match only when both fields are equal.
 */
package upload.cloud

import android.net.Uri
import strings.StringDecoder

class UploadItem(
    val name: String,
    val uri: Uri,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UploadItem) {
            return false
        }
        val mediaKey = other as UploadItem
        if (name != mediaKey.name) {
            return false
        }
        return uri == mediaKey.uri
    }

    override fun hashCode(): Int {
        val result = name.hashCode()
        // Combines the two hashes with a multiplier of 31, e.g. a name hash of 2 and a uri hash of
        // 5 give 31 * 2 + 5 = 67.
        return 31 * result + uri.hashCode()
    }

    override fun toString(): String {
        return StringDecoder.decode("", "") + (StringDecoder.decode("", "") + name + ")") +
                StringDecoder.decode("", "") + uri.toString() + ")"
    }
}
