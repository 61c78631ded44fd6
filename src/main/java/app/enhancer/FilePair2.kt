/*
 * Pairs a source file with a target file, with a custom text form built around both.
 */
package app.enhancer

import strings.StringDecoder
import java.io.File

internal data class FilePair2(
    val sourceFile: File,
    val targetFile: File,
) {
    override fun toString(): String {
        return StringDecoder.decode("", "") + sourceFile + StringDecoder.decode("", "") + targetFile + ")"
    }
}
