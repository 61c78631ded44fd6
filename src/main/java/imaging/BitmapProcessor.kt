/*
 * Declares processors that draw a list of items onto a bitmap and copy those items.
 */
package imaging

import android.graphics.Bitmap

abstract class BitmapProcessor<T : Any> {

    abstract suspend fun processBitmap(items: List<T>, originalImage: Bitmap): Bitmap
    abstract fun copyItems(items: List<T>): ArrayList<T>
}
