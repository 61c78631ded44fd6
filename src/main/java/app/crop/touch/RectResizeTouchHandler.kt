/*
 * Resizes a crop rectangle by dragging one of its corners or, when edge anchors are enabled, one
 * of its edges. On down, the touched handle is encoded as a two-digit number and two limit
 * rectangles are computed. startRect marks how far the moving edges may go inward, which keeps a
 * minimum size. boundsRect marks how far they may go outward, reaching the clip rectangle with the
 * aspect ratio kept. Each move then edits the line view's shadow rectangle in place, clamped
 * between those two, and reports it through the callback.
 */
package app.crop.touch

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.graphics.RectF
import android.view.MotionEvent
import app.AppContext
import crop.view.CropAuxiliaryLineView
import crop.view.IntWrapper
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

class RectResizeTouchHandler(
    private val lineSource: CropAuxiliaryLineView,
    private val aspectRatioProvider: () -> Float?,
    private val clipRectProvider: () -> RectF,
    private val handleSizeProvider: () -> Float,
    private val onRectChanged: (RectF, Boolean) -> Unit,
) : TouchHandler() {

    private var lastX: Float = 0f
    private var lastY: Float = 0f
    /**
     * Tens digit 1 or 2 means the left or right edge moves, units digit 1 or 2 the top or bottom,
     * and 0 neither; e.g. 12 is the bottom-left corner.
     */
    private var activeHandle: IntWrapper? = null

    private val startRect: RectF = RectF()
    private val boundsRect: RectF = RectF()

    override fun onTouchDown(event: MotionEvent): Boolean {
        activeHandle = lineSource.lineRectF?.let { rect ->
            val context = AppContext.context
            val touchSlop = context.resources.getDimension(R.dimen.dp_16)
            val isL = event.x < rect.left + touchSlop && event.x > rect.left - touchSlop
            val isR = event.x < rect.right + touchSlop && event.x > rect.right - touchSlop
            val isT = event.y < rect.top + touchSlop && event.y > rect.top - touchSlop
            val isB = event.y < rect.bottom + touchSlop && event.y > rect.bottom - touchSlop
            var coordinate = 0
            coordinate *= 10
            coordinate += if (isL) 1 else if (isR) 2 else 0
            coordinate *= 10
            coordinate += if (isT) 1 else if (isB) 2 else 0
            // A touch within the slop of no edge yields no handle.
            if (coordinate / 10 == 0 && coordinate % 10 == 0) {
                return@let null
            }
            // Single-edge handles are accepted only when the line view asks for edge anchors;
            // corners are always accepted.
            if (lineSource.needEdgeAnchor || (coordinate / 10 != 0 && coordinate % 10 != 0)) {
                return@let IntWrapper(coordinate)
            }
            null
        }
        if (activeHandle == null) return false


        lastX = event.x
        lastY = event.y
        run {
            activeHandle?.let {
                val rect = lineSource.lineRectFShadow ?: return@run
                startRect.set(rect)
                // With a ratio, the minimum size is widened along one axis to match it: handle 40
                // and ratio 2 give width 80 and height 40, while ratio 0.5 gives width 40 and
                // height 80.
                var handleSize = handleSizeProvider()
                var handleSize2 = handleSize

                val ratio = aspectRatioProvider()
                if (ratio != null) {
                    if (ratio > 1f) {
                        handleSize2 *= ratio
                    } else {
                        handleSize = handleSize2 / ratio
                    }
                }

                // Places each moving edge one minimum size away from its fixed opposite edge.
                when (it.value / 10) {
                    1 -> startRect.left = rect.right - handleSize2
                    2 -> startRect.right = rect.left + handleSize2
                }
                when (it.value % 10) {
                    1 -> startRect.top = rect.bottom - handleSize
                    2 -> startRect.bottom = rect.top + handleSize
                }
            }
        }

        run {
            activeHandle?.let {
                val rect = lineSource.lineRectFShadow ?: return@run
                boundsRect.set(rect)
                val clip = clipRectProvider()
                when (it.value / 10) {
                    1 -> boundsRect.left = clip.left
                    2 -> boundsRect.right = clip.right
                }
                when (it.value % 10) {
                    1 -> boundsRect.top = clip.top
                    2 -> boundsRect.bottom = clip.bottom
                }
                // Trims the outward limit to the ratio, where h is the width the height allows.
                // With width 300, height 100 and ratio 2, h is 200, so the moving left or right
                // edge is pulled in to leave width 200.
                aspectRatioProvider()?.let { ratio ->
                    val w = boundsRect.width()
                    val h = boundsRect.height() * ratio
                    if (h > w) {
                        when (it.value % 10) {
                            1 -> boundsRect.top = boundsRect.bottom - w / ratio
                            2 -> boundsRect.bottom = boundsRect.top + w / ratio
                        }
                    } else {
                        when (it.value / 10) {
                            1 -> boundsRect.left = boundsRect.right - h
                            2 -> boundsRect.right = boundsRect.left + h
                        }
                    }
                }
            }
        }
        return true
    }

    override fun onTouchMove(event: MotionEvent): Boolean {
        val handle = activeHandle ?: return false

        // Other actions, such as extra pointers going down or up, are consumed without changing
        // the rectangle.
        if (event.action != MotionEvent.ACTION_MOVE &&
            event.action != MotionEvent.ACTION_UP &&
            event.action != MotionEvent.ACTION_CANCEL
        ) return true

        val x = event.x
        val y = event.y
        val isTouchEnd = event.action == MotionEvent.ACTION_UP ||
                event.action == MotionEvent.ACTION_CANCEL
        val lineRect = lineSource.lineRectFShadow ?: return true
        val aspectRatio = aspectRatioProvider()
        val bound = boundsRect
        val start = startRect
        run {
            // Without a ratio, each moving edge follows the finger by the delta since the last
            // event, clamped between startRect and boundsRect.
            if (aspectRatio == null) {
                val deltaX = x - lastX
                val deltaY = y - lastY
                when (handle.value / 10) {
                    1 -> lineRect.left = max(min(lineRect.left + deltaX, start.left), bound.left)
                    2 -> lineRect.right = min(max(lineRect.right + deltaX, start.right), bound.right)
                }
                when (handle.value % 10) {
                    1 -> lineRect.top = max(min(lineRect.top + deltaY, start.top), bound.top)
                    2 -> lineRect.bottom = min(max(lineRect.bottom + deltaY, start.bottom), bound.bottom)
                }
                return@run
            }

            // With a ratio, resizing runs only while the finger is on the outer side of the
            // minimum-size line on at least one moving axis.
            val shouldResize = when (handle.value / 10) {
                1 -> x <= start.left
                2 -> x >= start.right
                else -> false
            } || when (handle.value % 10) {
                1 -> y <= start.top
                2 -> y >= start.bottom
                else -> false
            }
            if (!shouldResize) return@run

            // distance from the touch point to the opposite corner
            val dx = x.toDouble() - when (handle.value / 10) {
                1 -> lineRect.right
                else -> lineRect.left
            }
            val dy = y.toDouble() - when (handle.value % 10) {
                1 -> lineRect.bottom
                else -> lineRect.top
            }
            val length = hypot(abs(dx), abs(dy)).toFloat()
            val maxLength = hypot(
                lineRect.height().toDouble(), lineRect.width().toDouble()
            ).toFloat()
            // This is positive when the finger is nearer the opposite corner than the current
            // diagonal, so the edges move inward. E.g. with diagonal 500, distance 460 and ratio
            // 2, the left or right edge moves 20 and the top or bottom edge moves 10.
            val deltaLength = maxLength - length
            val deltaY = deltaLength / 2
            val deltaX = deltaY / aspectRatio

            when (handle.value / 10) {
                1 -> lineRect.left = max(min(lineRect.left + deltaY, start.left), bound.left)
                2 -> lineRect.right = min(max(lineRect.right - deltaY, start.right), bound.right)
            }

            when (handle.value % 10) {
                1 -> lineRect.top = max(min(lineRect.top + deltaX, start.top), bound.top)
                2 -> lineRect.bottom = min(max(lineRect.bottom - deltaX, start.bottom), bound.bottom)
            }
        }
        // The edited rectangle is passed on, with true only on up or cancel; lastX and lastY then
        // become the base for the next delta.
        onRectChanged(lineRect, isTouchEnd)
        lastX = x
        lastY = y
        return true
    }

}
