package removebg

import android.graphics.Bitmap
import android.graphics.Rect
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

object RemoveBgBitmapUtils {

  // Shrinks each edge in parallel until it reaches a pixel with non-zero alpha
  suspend fun findContentRect(bitmap: Bitmap): Rect = coroutineScope {
    val contentRect = Rect()
    var top = 0
    var left = 0
    var bottom = bitmap.height
    var right = bitmap.width

    val left1 = async {
      while (left < right) {
        var pixelFound = false
        for (i in top until bottom) {
          val alpha = bitmap.getPixel(left, i).ushr(24)
          if (alpha > 0) {
            pixelFound = true
            break
          }
        }
        if (pixelFound) break
        ++left;
      }
      left
    }

    val top1 = async {
      while (top < bottom) {
        var pixelFound = false
        for (i in left until right) {
          val alpha = bitmap.getPixel(i, top).ushr(24)
          if (alpha > 0) {
            pixelFound = true
            break;
          }
        }
        if (pixelFound) break;
        ++top;
      }
      top
    }

    val right1 = async {
      while (right > left) {
        var pixelFound = false
        for (i in top until bottom) {
          val alpha = bitmap.getPixel(right - 1, i).ushr(24)
          if (alpha > 0) {
            pixelFound = true
            break;
          }
        }
        if (pixelFound) break
        --right;
      }
      right
    }

    val bottom1 = async {
      while (bottom > top) {
        var pixelFound = false
        for (i in left until right) {
          val alpha = bitmap.getPixel(i, bottom - 1).ushr(24)
          if (alpha > 0) {
            pixelFound = true
            break;
          }
        }
        if (pixelFound) break
        --bottom
      }
      bottom
    }

    val contentLeft = left1.await()
    val contentTop = top1.await()
    val contentRight = right1.await()
    val contentBottom = bottom1.await()

    contentRect.set(contentLeft, contentTop, contentRight, contentBottom)
    contentRect
  }
}
