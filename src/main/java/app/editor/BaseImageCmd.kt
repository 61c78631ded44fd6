package app.editor

import android.graphics.Bitmap

/**
 * Base for commands that transform a bitmap.
 */
abstract class BaseImageCmd(
    caseKind: Int,
    caseSaveBase64: Boolean = false,
    caseEmpty: Boolean = false,
    caseSwitch: Int = 0
) : BaseCommand(
    caseKind,
    // Bits 2 and 4 of caseSwitch force the respective flag to false
    if ((caseSwitch and 2) != 0) false else caseSaveBase64,
    if ((caseSwitch and 4) != 0) false else caseEmpty
) {
    /**
     * Applies this command to [bitmap] and returns the result.
     */
    abstract suspend fun process(bitmap: Bitmap): Bitmap
}
