/*
 * Zooms the preview onto a single detected face once the preview matrix has settled, then lays the
 * face animation view over the zoomed region. The face box is enlarged, clamped to the result
 * bitmap and fitted into the preview's scope rectangle, and the result is animated. After that
 * animation, the box's corners are mapped through the render matrix to size and place the
 * animation view on screen.
 */
package l1

import android.graphics.Bitmap
import android.graphics.RectF
import android.view.ViewGroup
import androidx.datastore.preferences.protobuf.h_2
import debug.DebugFlags
import geometry.MatrixUtils
import kotlinx.coroutines.delay
import logging.LogPrinter
import app.eraser.FaceInfo
import transform.MatrixBounds

suspend fun BeautifyMenuGroupController.focusOnFace(
    it: List<FaceInfo>,
    beautifyResultBitmap: Bitmap,
) {
    // Wait until the preview matrix has stopped changing for 300 ms.
    while (System.currentTimeMillis() - lastChangeTimeMs < 300L) {
        val msg = "currentTime=${System.currentTimeMillis()}, lastMatrixChangeTime=$lastChangeTimeMs, delay..."
        if (DebugFlags.enabled) h_2.g("ETog", "P7LkBEWm", StringBuilder("[alexTest"), msg, "alexTest")
        // Each pass sleeps, then rechecks, so any matrix change during the sleep extends the wait.
        delay(300L)
    }
    // With zero faces or several faces, the preview stays as it is.
    if (it.size == 1) {
        val faceInfo = it[0]
        faceInfo.faceBox.let { faceBox ->
            val insetRectF = RectF(faceBox)
            val focusRectF = RectF(insetRectF).apply {
                val msg = "focusOnFace, insetRectF=$this"
                if (DebugFlags.enabled) LogPrinter.print("Mjog", "c3o7ozDz", StringBuilder("[JordanLee"), msg, "JordanLee", null)
                // Negative insets grow each side by 37.5%, so the box ends up 1.75 times as wide
                // and high. For example, a 100x80 box at (200,200) becomes 175x140 starting at
                // (162.5,170).
                inset(-(width() * 0.375f), -(height() * 0.375f))
                // Clamping keeps the rectangle inside the result bitmap, so a face near an edge
                // expands only away from that edge.
                left = left.coerceAtLeast(0f)
                top = top.coerceAtLeast(0f)
                right = right.coerceAtMost(beautifyResultBitmap.width.toFloat())
                bottom = bottom.coerceAtMost(beautifyResultBitmap.height.toFloat())
            }
            previewView().run {
                // The fitted matrix is passed through MatrixBounds.constrain with the bitmap and
                // scope rectangles before it is animated.
                val matrix = MatrixUtils.fitMatrix(scopeRectF, focusRectF).apply {
                    MatrixBounds.constrain(this, bitmapRect, scopeRectF)
                }
                animateMatrix(matrix) {
                    // Without a face animator, nothing is positioned after the zoom.
                    val animator = this@focusOnFace.faceAnimator ?: return@animateMatrix
                    // Place the face animation over the focused face in view coordinates.
                    val renderMatrix = animator.host.previewView().renderMatrix
                    val pts = floatArrayOf(
                        focusRectF.left, focusRectF.top,
                        focusRectF.right, focusRectF.top,
                        focusRectF.right, focusRectF.bottom,
                        focusRectF.left, focusRectF.bottom,
                    )
                    val mappedPts = FloatArray(8).run {
                        renderMatrix.mapPoints(this, pts)
                        this
                    }
                    // mapPoints writes interleaved x,y pairs. Taking the minimum and maximum over
                    // all four corners still gives the bounding box when the render matrix rotates
                    // or flips.
                    val xList = mappedPts.filterIndexed { i, _ -> i % 2 == 0 }
                    val yList = mappedPts.filterIndexed { i, _ -> i % 2 == 1 }
                    val lt = Pair(
                        xList.minOrNull() ?: return@animateMatrix,
                        yList.minOrNull() ?: return@animateMatrix,
                    )
                    val rb = Pair(
                        xList.maxOrNull() ?: return@animateMatrix,
                        yList.maxOrNull() ?: return@animateMatrix,
                    )
                    animator.binding.lottie.run {
                        d()
                        progress = 0f
                        layoutParams = (layoutParams as ViewGroup.LayoutParams).apply {
                            width = (rb.first - lt.first).toInt()
                            height = (rb.second - lt.second).toInt()
                            // ViewGroup.LayoutParams has no x or y, so these two lines set the
                            // lottie view's own position. The width and height above are truncated
                            // to whole pixels.
                            x = lt.first
                            y = lt.second
                        }
                        g()
                    }
                }
            }
        }
    }
}
