/*
 * Plays a looping scan effect: a resource bitmap slides down through coverRect, clipped to rounded
 * corners, then starts again from the top. Attaching to a window sets scanning and starts
 * advanceScan, which advances the progress and reposts itself every 16 ms until the view is
 * detached. Callers must set coverRect and cornerRadius. With an empty coverRect or a failed
 * decode, nothing is drawn.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.aiportrait.progress

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class ScanCoverView constructor(
    context: Context,
    attrs: AttributeSet,
) : View(context, attrs, 0) {

    private val paint = Paint().apply {
        isAntiAlias = true
    }

    internal var coverRect = RectF()

    private val bitmap: Bitmap? = BitmapFactory.decodeResource(
        context.resources,
        R.drawable.bg_select_init
    )

    private val bitmapDrawRect = RectF()

    internal var cornerRadius = 0f
    private var scanning = false
    private var scanProgress = 0f

    private val path: Path by lazy { Path() }

    // Moves the scan line one step and schedules the next frame
    fun advanceScan() {
        if (!scanning || !isAttachedToWindow) {
            return
        }
        // Steps of 0.01 give about 100 frames per sweep, roughly 1.6 s at 16 ms each, before
        // progress wraps to 0.
        scanProgress += 0.01f
        if (scanProgress >= 1f) {
            scanProgress = 0f
        }
        invalidate()
        postDelayed({ advanceScan() }, 16)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scanning = true
        advanceScan()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!scanning) {
            return
        }
        if (coverRect.isEmpty) {
            return
        }
        val bitmap = this.bitmap ?: return

        canvas.save()

        path.reset()
        path.addRoundRect(coverRect, cornerRadius, cornerRadius, Path.Direction.CW)
        canvas.clipPath(path)

        val width = coverRect.width()
        // The draw height keeps the bitmap's aspect ratio at the cover width. The image starts
        // fully above the rect and ends with its top at coverRect.bottom. Example: a 200 by 300
        // cover at top 0 with a 100 by 50 bitmap gives height 100, so at progress 0.5 the bottom
        // is 200 and the top is 100.
        val height = bitmap.height.toFloat() / bitmap.width * width
        bitmapDrawRect.left = coverRect.left
        bitmapDrawRect.right = coverRect.right
        bitmapDrawRect.bottom = coverRect.top + (height + coverRect.height()) * scanProgress
        bitmapDrawRect.top = bitmapDrawRect.bottom - height
        canvas.drawBitmap(bitmap, null, bitmapDrawRect, paint)

        canvas.restore()
    }
}
