/*
 * Pairs a source file with a destination file as a value, so two pairs are equal only when both
 * files match.
 */
package app.enhancer

import strings.StringDecoder
import java.io.File

class FilePair(
  val sourceFile: File,

  val destFile: File
) {

  override fun toString(): String {
    return (StringDecoder.decode("", "") + sourceFile
        + StringDecoder.decode("", "") + destFile
        + ")")
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is FilePair) {
      return false
    }

    if (sourceFile != other.sourceFile) {
      return false
    }
    if (destFile != other.destFile) {
      return false
    }

    return true
  }

  override fun hashCode(): Int {
    var result = sourceFile.hashCode()
    // Mixing the first hash with 31 makes pairs with the files swapped usually hash differently.
    result = 31 * result + destFile.hashCode()
    return result
  }
}
