/*
 * Resizes a bitmap, with filtering, to the controller's width and height, ignoring the bitmap's
 * aspect ratio.
 */
package l1

import android.graphics.Bitmap
import beautify.BeautifyMenuGroupController

fun BeautifyMenuGroupController.scaleResultBitmap(bitmap: Bitmap): Bitmap {
    return Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, true)
}
