package l1

import android.graphics.Bitmap

fun BeautifyMenuGroupController.scaleResultBitmap(bitmap: Bitmap): Bitmap {
    return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true)
}
