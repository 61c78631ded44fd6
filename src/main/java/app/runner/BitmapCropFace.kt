/*
 * Crops an image to an enlarged area around a face rectangle given in 0–1 coordinates, and returns
 * the cropped bitmap together with the face's position relative to that crop. It first reads the
 * image's pixel size with a bounds-only decode. It then grows the face rect 1.75 times about its
 * center and clamps it to the image. Finally it decodes only that pixel region through
 * BitmapRegionDecoder, downsampling large regions. Both decodes run directly inside
 * suspendCancellableCoroutine blocks, so they execute on the caller's thread before resuming.
 */
package app.runner

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Matrix
import android.graphics.RectF
import android.net.Uri
import android.os.Build

import app.AppContext

import kotlinx.coroutines.suspendCancellableCoroutine

import kotlin.coroutines.resume
import kotlin.math.max
import kotlin.math.min

suspend fun Uri.getScopeBitmap(rect: RectF): Pair<Bitmap, RectF>? {
    // If the stream cannot be opened, the bounds fall back to 0 by 0.
    val bounds = AppContext.context.contentResolver.openInputStream(this)?.let { stream ->
        suspendCancellableCoroutine<Pair<Int, Int>> { continuation ->
            stream.use {
                // inJustDecodeBounds fills outWidth and outHeight without allocating pixels.
                BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                    BitmapFactory.decodeStream(it, null, this)
                }.run {
                    continuation.resume(outWidth to outHeight)
                }
            }
        }
    } ?: 0 to 0

    // Enlarge the face rect around its center, clamped to the image
    val scopeRect = RectF()
    val matrix = Matrix().apply {
        // Example: a face at (0.4, 0.4, 0.6, 0.6) has center 0.5, so the 0.2 span becomes 0.35 and
        // the scope becomes (0.325, 0.325, 0.675, 0.675).
        postScale(1.75f, 1.75f, rect.centerX(), rect.centerY())
    }
    matrix.mapRect(scopeRect, rect)
    // Clamping keeps the scope inside the image when the face is near an edge, so the enlarged
    // area is cut off on that side.
    scopeRect.left = min(1f, max(0f, scopeRect.left))
    scopeRect.top = min(1f, max(0f, scopeRect.top))
    scopeRect.right = min(1f, max(0f, scopeRect.right))
    scopeRect.bottom = min(1f, max(0f, scopeRect.bottom))

    // Face rect relative to the enlarged scope
    val faceRect1 = min(1f, max(0f, (rect.left - scopeRect.left) / scopeRect.width()))
    val faceRect2 = min(1f, max(0f, (rect.top - scopeRect.top) / scopeRect.height()))
    val faceRect3 = min(1f, max(0f, (rect.right - scopeRect.left) / scopeRect.width()))
    val faceRect4 = min(1f, max(0f, (rect.bottom - scopeRect.top) / scopeRect.height()))
    // With the example scope, left becomes (0.4 − 0.325) / 0.35 ≈ 0.214 and right becomes (0.6 −
    // 0.325) / 0.35 ≈ 0.786, which leaves the face centered in the crop.
    val faceRect = RectF(faceRect1, faceRect2, faceRect3, faceRect4)

    // Converts to pixels and truncates: for a 4000×3000 image the example scope becomes (1300,
    // 975, 2700, 2025).
    val cropRect = android.graphics.Rect(
        (scopeRect.left * bounds.first).toInt(),
        (scopeRect.top * bounds.second).toInt(),
        (scopeRect.right * bounds.first).toInt(),
        (scopeRect.bottom * bounds.second).toInt(),
    )

    // A second stream is opened because the first was consumed and closed by use.
    val bounceBitmap = AppContext.context.contentResolver.openInputStream(this)?.let { stream ->
        suspendCancellableCoroutine<Bitmap?> { continuation ->
            stream.use {
                // From Android 12 (S) on, the single-argument overload is used, since the one
                // taking the shareable flag is deprecated there.
                val decoder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    BitmapRegionDecoder.newInstance(it)
                } else {
                    BitmapRegionDecoder.newInstance(it, true)
                }

                val maxSide = max(cropRect.width(), cropRect.height())
                // Integer division picks the sample size: a 1400-pixel side gives 0, raised to 1,
                // so no sampling; a 4000-pixel side gives 2, halving each dimension.
                val side = maxOf(1, (maxSide / 1920))
                // A null decoder or a failed region decode resumes with null.
                decoder?.decodeRegion(cropRect, BitmapFactory.Options().apply {
                    if (side > 1) {
                        inSampleSize = side
                    }
                })?.let { bitmap -> continuation.resume(bitmap) } ?: continuation.resume(null)
            }
        }
    }

    // Null is returned when the stream could not be opened or no bitmap was decoded.
    if (bounceBitmap != null) {
        return bounceBitmap to faceRect
    }

    return null
}
