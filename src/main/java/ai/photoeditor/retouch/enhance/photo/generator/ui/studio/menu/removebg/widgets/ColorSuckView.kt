/*
 * Runs a one-finger color picker over a bitmap captured from bitmapSource when show() is called.
 * Each touch clamps the point into contentRectF, reads that pixel, draws the surrounding area into
 * the MagnifyView's offscreen canvas, and reports the point and color to the listener passed to
 * show(). Lifting or cancelling reports a final release sample and starts a one-second coroutine
 * that calls dismiss(). dismiss() sends a release if none was sent, then hides both views, ends
 * picking on the source and drops the listener and bitmap.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.util.Log
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.sticker.render.SelectionCanvasSource
import config.BuildFlags
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import removebg.CutoutOverlayRenderer
import strings.StringDecoder
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

class ColorSuckView : View {

    private var pickX = 0f
    private var pickY = 0f
    var bitmapSource: SelectionCanvasSource? = null
    private var sourceBitmap: Bitmap? = null
    private var pickedColor = Color.TRANSPARENT
    var magnifyView: MagnifyView? = null
    /**
     * Keeps the pick point half a pixel inside each edge of contentRectF.
     */
    private val edgeMargin = 0.5f
    private var colorListener: ((x: Float, y: Float, color: Int, release: Boolean) -> Unit)? = null
    private var onDismiss: (() -> Unit)? = null
    /**
     * Set only by sampleColor; true after a release sample, so dismiss() does not report the
     * release a second time.
     */
    private var finished = false
    private val timeoutMillis = TimeUnit.SECONDS.toMillis(1)
    val countDownMillis get() = timeoutMillis
    fun onCountDownFinished() = dismiss()
    private var pickJob: Job? = null
    var contentRectF: RectF? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0)

    /**
     * Reports the last point with release = true before clearing colorListener, since the order
     * matters: after clearing, nothing can be reported. When called from the delayed job,
     * cancelling pickJob cancels only that job, which is already finishing.
     */
    fun dismiss() {
        if (!finished) {
            colorListener?.invoke(pickX, pickY, pickedColor, true)
        }
        onDismiss?.invoke()
        onDismiss = null
        visibility = GONE
        magnifyView?.visibility = GONE
        bitmapSource?.endPicking()
        colorListener = null
        sourceBitmap = null
        pickJob?.cancel()
    }

    /**
     * bitmapSource must be set first: it gives the start point and the captured bitmap. If
     * captureBitmap yields null, sampleColor returns at once, so nothing is reported and finished
     * keeps its earlier value.
     */
    fun show(dismiss: () -> Unit, listener: (x: Float, y: Float, color: Int, release: Boolean) -> Unit) {
        magnifyView?.visibility = VISIBLE
        bitmapSource?.startPicking()
        onDismiss = dismiss
        bitmapSource?.pickPoint()?.let { (x, y) ->
            pickX = x.toFloat()
            pickY = y.toFloat()
        }
        colorListener = listener
        visibility = VISIBLE
        sourceBitmap = bitmapSource?.captureBitmap()

        sampleColor(false)
    }

    /**
     * With contentRectF (10, 20, 110, 220), eventX 200 becomes min(200, 109.5) = 109.5, and eventX
     * 0 becomes max(0, 10.5) = 10.5; with no rect, the raw touch point is kept.
     */
    private fun updatePosition(eventX: Float, eventY: Float) {
        val contentRectF: RectF? = contentRectF
        pickX = if (contentRectF != null) {
            max(min(eventX, contentRectF.right - edgeMargin), contentRectF.left + edgeMargin)
        } else {
            eventX
        }
        pickY = if (contentRectF != null) {
            max(min(eventY, contentRectF.bottom - edgeMargin), contentRectF.top + edgeMargin)
        } else {
            eventY
        }
    }

    private fun sampleColor(finish: Boolean) {
        sourceBitmap?.let { bitmap ->
            try {
                // The view coordinate is used directly as the pixel index and truncated toward
                // zero, so 109.5 reads column 109.
                pickedColor = bitmap.getPixel(pickX.toInt(), pickY.toInt())
            } catch (e: Throwable) {
                // A point outside the bitmap keeps the previous color.
            }

            // Runs later on the magnifier's queue and reads pickX and pickY when it runs, so it
            // draws the newest position.
            magnifyView?.post {
                val magnify = magnifyView ?: return@post
                val canvas = magnify.magnifierCanvas ?: return@post
                // buildPath also erases the magnifier bitmap, so it must come before drawing.
                val path = magnify.buildPath(magnify.mediumSize)
                // Fills magnify.clipRect with a square half the magnifier's width, kept inside the
                // bitmap. drawBitmap then stretches that square over viewBounds, giving about a
                // twofold zoom across. The returned offset is not used here.
                magnify.computeClampedPoint(
                    RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()),
                    pickX,
                    pickY,
                    magnify.viewBounds.width() / 2,
                )
                canvas.save()
                canvas.clipPath(path)
                canvas.drawBitmap(bitmap, magnify.clipRect, magnify.viewBounds, null)
                // Restoring before drawPath keeps the white border from being clipped by the
                // rounded path.
                canvas.restore()
                canvas.drawPath(path, magnify.borderPaint)
                magnify.invalidate()
            }

            val tag = StringDecoder.decode("", "")
            val message = StringDecoder.decode("", "") + pickedColor
            if (BuildFlags.debug) {
                Log.d(tag, "[" + tag + message)
            }
            colorListener?.invoke(pickX, pickY, pickedColor, finish)
            invalidate()
            this.finished = finish
        } ?: return
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        CutoutOverlayRenderer.drawIcon(canvas, pickX, pickY)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returns true for every event so that later MOVE, UP and CANCEL events reach this view.
        // Other actions only return true.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A new touch cancels a pending auto-dismiss, so the picker stays open if touched
                // again within the second.
                pickJob?.cancel()
                updatePosition(event.x, event.y)
                sampleColor(false)
            }

            MotionEvent.ACTION_MOVE,
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP,
            -> {
                updatePosition(event.x, event.y)
                sampleColor(event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL)
                if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    // Close the picker shortly after the finger is lifted.
                    pickJob?.cancel()
                    // If no lifecycle owner is found, pickJob becomes null and the picker stays
                    // open until dismiss() is called.
                    pickJob = findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                        delay(timeoutMillis)
                        dismiss()
                    }
                }
            }
        }

        return true
    }
}
