/*
 * Builds a background-removal cutout. applyMask merges an optional mask bitmap and brush strokes
 * into one mask, then keeps only the source pixels that the mask covers. getCutoutResultSticker
 * finds the visible content bounds with findContentRect, crops the masked image to those bounds
 * and saves the crop. The bounds come from the source scaled to the result's size, so they index
 * the result bitmap directly.
 */
package removebg

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import app.brush.BrushPaint
import app.brush.StrokeData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import storage.ImageFiles as ImageSaver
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

    // For a 4x4 bitmap whose only opaque pixel is (2,1), left stops at 2, top at 1, right at 3 and
    // bottom at 2, giving Rect(2,1,3,2).
    val left1 = async {
      while (left < right) {
        var pixelFound = false
        for (i in top until bottom) {
          // ushr(24) takes the top byte of the ARGB color int, which is its alpha.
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

    // An entirely transparent bitmap yields a rectangle with no area, and getCutoutResultSticker
    // widens that to at least one pixel.
    contentRect.set(contentLeft, contentTop, contentRight, contentBottom)
    contentRect
  }

    @JvmStatic
    fun applyMask(
        source: Bitmap?,
        mask: Bitmap?,
        strokeDataList: MutableList<StrokeData>?
    ): Pair<Bitmap, Bitmap>? {
        // A null source gives null, while a null mask or stroke list just adds nothing to the
        // mask.
        if (source == null) return null
        val finalBitmap = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(finalBitmap)
        canvas.drawBitmap(source, 0f, 0f, null)
        val finalMask =
            Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val pathCanvas = Canvas(finalMask)
        // The mask is stretched to the source size so that its pixels line up with the source
        // pixels.
        mask?.run {
            pathCanvas.drawBitmap(
                this,
                Rect(0, 0, width, height),
                Rect(0, 0, source.width, source.height),
                null
            )
        }
        // Strokes are painted after the mask bitmap, so they draw over it.
        strokeDataList?.forEach {
            val brush = BrushPaint(it)
            pathCanvas.drawPath(it.path, brush)
        }
        // DST_IN scales each source pixel by the mask's alpha at that point, so areas with no mask
        // become transparent.
        canvas.drawBitmap(finalMask,
            0f,
            0f,
            Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN) })
        // The mask comes first in the pair, then the masked image.
        return finalMask to finalBitmap
    }

    suspend fun getCutoutResultSticker(
        source: Bitmap,
        finalBitmap: Bitmap
    ): RemoveBgResultSticker {
        // Scaling to finalBitmap's size puts the content bounds in finalBitmap's coordinates.
        val source = Bitmap.createScaledBitmap(source, finalBitmap.width, finalBitmap.height, true)
        // The pixel scan runs on the Default dispatcher, and only the bounds are kept from the
        // scaled bitmap.
        val bounds = withContext(Dispatchers.Default) { findContentRect(source) }
        source.recycle()
        val cropped = Bitmap.createBitmap(
            bounds.width().coerceAtLeast(1), bounds.height().coerceAtLeast(1),
            Bitmap.Config.ARGB_8888
        )
        // Copies the bounds region of finalBitmap into cropped at the same scale.
        Canvas(cropped).drawBitmap(finalBitmap, bounds, Rect(0, 0, cropped.width, cropped.height), null)
        val uri = ImageSaver.saveBitmap(cropped, ImageSaver.createFileName())
        // bounds are returned in finalBitmap's coordinates together with the saved file's uri.
        return RemoveBgResultSticker(uri, bounds)
    }
}
