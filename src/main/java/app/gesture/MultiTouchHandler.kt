package app.gesture

import android.annotation.SuppressLint
import android.graphics.RectF
import android.view.MotionEvent
import ad.select.dialog.ViewFinder
import sticker.Offset
import sticker.Sticker
import sticker.StickerAction
import sticker.StickerConfig
import sticker.StickerMenuSpacer
import sticker.ViewProvider
import unnamed.TickFeedback as HapticHelper
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * A multi-touch handler that manages the complex interaction of transforming a sticker.
 * It handles dragging, pinch-to-zoom, two-finger rotation, and triggering menu actions.
 * Once a transformation (pan, zoom, rotate) is deemed "active", it remains the exclusive
 * handler until the gesture ends.
 *
 * @param T The specific type of Sticker this handler manages.
 * @param viewProviding Provides the Android View hosting the stickers.
 * @param config The shared configuration manager for stickers.
 */
class MultiTouchHandler<T : Sticker>(
    viewProviding: ViewProvider,
    config: StickerConfig<T>
) : TouchHandler<T>(viewProviding, config) {

    // --- State Variables to Track Gestures ---
    internal var lastPinchDistance = 0f
    internal var lastAngle = 0f

    private var activeControl: StickerAction? = null
    private var activeHandler: TouchHandler2? = null
    private var activeMode: TransformMode? = null

    // Set once a drag, pinch or rotation starts; keeps canHandle from passing
    // the rest of the gesture to the underlying view.
    private var isTransforming = false

    // Track leaving a snap zone so haptic feedback fires once on re-entry
    private var wasOutOfBoundsX = false
    private var wasOutOfBoundsY = false
    private var wasRotatingFree = false

    private var startX = -1f
    private var startY = -1f
    private var lastX = -1f
    private var lastY = -1f

    // Stores the midpoint between two fingers to keep the rotation/scaling pivot stable
    private var pivotX = -1f
    private var pivotY = -1f

    private val helper = ScaleRotateListener(this)
    private val tempRect = RectF()

    /**
     * This is the gatekeeper. It decides if this handler should take control of the touch event stream.
     */
    override fun canHandle(event: MotionEvent): Boolean? {
        val x = event.x; val y = event.y

        // On a new touch (ACTION_DOWN), determine the user's intent and store it.
        // This logic identifies if the touch started on a button, a scale/rotate handle, or the sticker body.
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            val sticker = getSelectedSticker()
            var control: StickerAction? = if (sticker != null && sticker.isSelected) {
                val menu = sticker.menu
                when {
                    menu.hit(x, y, menu.first) -> menu.first
                    menu.hit(x, y, menu.second) -> menu.second
                    menu.hit(x, y, menu.third) -> menu.third
                    menu.hit(x, y, menu.fourth) -> menu.fourth
                    else -> null
                }
            } else null

            var offsetHit: Offset? = null

            if (control == null && sticker != null && sticker.isSelected) {
                val corner = sticker.getCorners()
                if (corner?.bottomRight?.contains(x, y) == true) {
                    offsetHit = corner.bottomRight
                } else if (corner?.topLeft?.contains(x, y) == true) {
                    offsetHit = corner.topLeft
                }
            }
            // Touches on a handle go straight to that handler.
            if (control is StickerMenuSpacer) {
                activeHandler = helper
                dispatchToHandler(helper, event)
            } else if (offsetHit != null) {
                activeHandler = offsetHit
                dispatchToHandler(offsetHit, event)

            } else if (control != null) {
                activeControl = control
            } else {
                val hitSticker = touchConfig
                    .stickerList
                    ?.lastOrNull { it.contains(x, y) }
                 // Determine what this touch is likely intended for but don't commit yet
                activeMode = if (hitSticker != null) {
                    if (sticker != hitSticker) {
                        touchConfig.stickerCenter.select(hitSticker)
                        TransformMode.SELECT
                    } else TransformMode.FLIP

                } else if (sticker!=null) TransformMode.CENTER else null
            }
            startX = x; startY = y; lastX = x; lastY = y
        }

        // --- GATEKEEPING LOGIC ---
        val sticker = getSelectedSticker()

        // If no sticker is selected and we have not captured an action on this touch,
        // pass the event along to the underlying view.
        if (sticker == null && activeControl == null && activeMode == null && !isTransforming && activeHandler == null) {
            viewProvider()?.let {
                val copy = MotionEvent.obtain(event)
                it.dispatchTouchEvent(copy)
                copy.recycle()
            }
            return true
        }
        // Otherwise handleTouch processes the gesture
        return null
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun handleTouch(event: MotionEvent): Boolean {
        val x = event.x;
        val y = event.y

        activeHandler?.let {
            return dispatchToHandler(it, event)
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_POINTER_DOWN -> {
                if (event.pointerCount == 2) {
                    val sticker = getSelectedSticker()
                    if (sticker == null) {
                        reset(); return false
                    }
                    // Engage the lock and enter a clean transformation state.
                    isTransforming = true
                    activeControl = null
                    activeMode = null
                    lastPinchDistance = ViewFinder.pointerDistance(event)
                    lastAngle = ViewFinder.pointerAngle(event)
                    pivotX = (event.getX(0) + event.getX(1)) / 2
                    pivotY = (event.getY(0) + event.getY(1)) / 2
                }
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                val travel = sqrt(((startX - x) * (startX - x) + (startY - y) * (startY - y)))
                if (travel < 8f && (activeControl != null || activeMode != null))
                    return false

                activeControl = null
                activeMode = null

                val sticker = getSelectedSticker() ?: return false
                isTransforming = true
                val pointerCount = event.pointerCount
                val bounds = sticker.getStickerBounds()

                if (pointerCount == 1) {
                    val (dx, dy) = clampTranslation(sticker, x - lastX, y - lastY)
                    // Translation, relative to the sticker bounds
                    val datum = touchConfig.getDatumContentScale()
                    sticker.x += (dx) * datum / bounds.width()
                    sticker.y += (dy) * datum / bounds.height()
                    lastX = x
                    lastY = y
                } else if (event.pointerCount == 2) {
                    scaleSticker(sticker, ViewFinder.pointerDistance(event))
                    rotateSticker(sticker, ViewFinder.pointerAngle(event))
                    val (dx, dy) = clampTranslation(
                        sticker, ((event.getX(0) + event.getX(1)) / 2 - pivotX),
                        ((event.getY(0) + event.getY(1)) / 2 - pivotY)
                    )
                    val datum = touchConfig.getDatumContentScale()

                    sticker.x += (dx) * datum / bounds.width()
                    sticker.y += (dy) * datum / bounds.height()

                    pivotX = (event.getX(0) + event.getX(1)) / 2
                    pivotY = (event.getY(0) + event.getY(1)) / 2
                }

                touchConfig.invalidate(); return true
            }

            MotionEvent.ACTION_POINTER_UP -> {
                if (event.pointerCount == 2) {
                    // Re-anchor when a pinch ends to a single finger
                    val idx = if (event.getPointerId(event.actionIndex) == 0) 1 else 0
                    lastX = event.getX(idx); lastY = event.getY(idx)
                }
                return true
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                val sticker = getSelectedSticker()

                activeControl?.let { control ->
                    if (sticker != null) control.callback?.invoke(sticker)
                } ?: run {
                    when (activeMode) {
                        TransformMode.FLIP -> {
                            sticker?.flip()
                        }

                        TransformMode.CENTER -> {
                            touchConfig.stickerCenter.centerSticker()
                        }

                        else -> {
                            sticker?.release()

                        }
                    }
                }

                reset(); touchConfig.invalidate(); return true
            }

            else -> return true
        }
    }

    /*
     * Clamps a translation so the sticker stays within the content area and
     * snaps its center to the center of the area when close to it.
     * */
    fun clampTranslation(sticker: T, dx: Float, dy: Float): Pair<Float, Float> {
        val boundsF = tempRect.apply { set(touchConfig.getContentRectF()) }

        // 1. Determine the sticker's visual center.
        val (cx, cy) = sticker.center()

        // 2. Find the length of the shortest side of the sticker.
        // We treat the sticker's corner coordinates as a list, pairing them up
        // to calculate the distance of each of its four sides.
        val points = sticker.getPoints()
        var minSize = Float.MAX_VALUE
        for (i in 0..points.size - 1 step 2) {
            val nextI = (i + 2) % points.size // Get the next point, wrapping around to the start at the end.
            val dxVal = points[nextI] - points[i]
            val dyVal = points[nextI + 1] - points[i + 1]
            val length = sqrt(dxVal * dxVal + dyVal * dyVal)
            if (length < minSize) minSize = length
        }

        // 3. Shrink the boundary by 2/3 of the shortest side length.
        val shrinkAmount = minSize * 2.0f / 3.0f
        boundsF.inset(shrinkAmount, shrinkAmount)

        // 4. Check Horizontal Axis
        // The 10f "sticky" threshold creates a "dead zone" in the center of the boundary.
        val inCenterX = cx + dx in (boundsF.centerX() - 5f)..(boundsF.centerX() + 5f)
        var safeDx = if (inCenterX) {
            if (wasOutOfBoundsX) {
                HapticHelper.play(0,3)
                wasOutOfBoundsX = false
            }
            // If we are in the center zone, calculate dx to snap the sticker's center to the boundary's center.
            (boundsF.centerX() - cx)
        } else {
            wasOutOfBoundsX = true
            // Outside the center zone, keep the sticker from leaving the bounds.
            val xVals = points.filterIndexed { index, _ -> index % 2 == 0 }
            val leftEdge = xVals.minOrNull() ?: 0f
            val rightEdge = xVals.maxOrNull() ?: 0f
            when {
                leftEdge + dx > boundsF.right -> boundsF.right - leftEdge // Pull back from right edge
                rightEdge + dx < boundsF.left -> boundsF.left - rightEdge // Pull back from left edge
                else -> dx // No clamping, allow free movement.
            }
        }

        // 5. Check Vertical Axis (using the same dynamic logic)
        val inCenterY = cy + dy in (boundsF.centerY() - 5f)..(boundsF.centerY() + 5f)
        var safeDy = if (inCenterY) {
            if (wasOutOfBoundsY) {
                HapticHelper.play(0,3)
                wasOutOfBoundsY = false
            }
            // If we are in the center zone, snap the vertical center.
            (boundsF.centerY() - cy)
        } else {
            wasOutOfBoundsY = true
            // Outside the center zone, keep the sticker from leaving the bounds.
            val yVals = points.filterIndexed { index, _ -> index % 2 == 1 }
            val topEdge = yVals.minOrNull() ?: 0f
            val bottomEdge = yVals.maxOrNull() ?: 0f
            when {
                topEdge + dy > boundsF.bottom -> boundsF.bottom - topEdge
                bottomEdge + dy < boundsF.top -> boundsF.top - bottomEdge
                else -> dy
            }
        }
        return Pair(safeDx, safeDy)
    }

    fun rotateSticker(sticker: T, currentAngle: Float) {
        var delta = currentAngle - lastAngle

        // --- Snap to multiples of 90 degrees ---
        val angle = sticker.rotation + delta
        val remainder = angle % 90f

        // Check if we are in a "Snap Zone" (within 2 degrees of 0, 90, 180, 270)
        val isBlurScale = remainder in -2f..2f || remainder.absoluteValue in 88f..90f
        if (isBlurScale) {
            // We are in the zone. Calculate the difference ONLY to the target 90-degree multiple.
            val target = (angle / 90f).roundToInt() * 90f
            val stabilizedDelta = target - sticker.rotation

            // Use the stabilized delta while we are in the zone.
            delta = stabilizedDelta
            if (wasRotatingFree) {
                // We just snapped!
                wasRotatingFree = false
                HapticHelper.play(0,3)
            }
        } else {
            wasRotatingFree = true
        }
        // -------------------------------------
        if (abs(delta.toDouble()) > 0.00001f) {
            sticker.rotation += delta
            lastAngle = currentAngle
        }
    }

    fun scaleSticker(sticker: T, pinchDistance: Float) {
        var scaleDelta = pinchDistance / lastPinchDistance
        // Check what the total scale would be
        val projectedScale = sticker.scale * scaleDelta

        if (projectedScale > 5f) {
            // Recalculate the delta to land exactly on 5f
            scaleDelta = 5f / sticker.scale
        }
        if (projectedScale < 0.1f) {
            // Recalculate the delta to land exactly on 0.1f
            scaleDelta = 0.1f / sticker.scale
        }
        if (scaleDelta != 1f || !scaleDelta.isNaN()) {
            sticker.scale *= scaleDelta
            if (pinchDistance > 0f) lastPinchDistance = pinchDistance
        }
    }

    /**
     * Resets all state variables to prepare for a new gesture.
     */
    fun reset() {
        activeControl = null; activeMode = null
        startX = -1f; startY = -1f; lastX = -1f; lastY = -1f; pivotX = -1f; pivotY = -1f
        lastAngle = 0f; lastPinchDistance = 0f; wasOutOfBoundsX = false; wasOutOfBoundsY =
            false; wasRotatingFree = false
        isTransforming = false
        activeHandler = null
    }

    /**
     * Helper to find the currently selected sticker from the shared state.
     */
    fun getSelectedSticker(): T? =
        touchConfig.stickerList?.find { it.isSelected }

    fun dispatchToHandler(
        handler: TouchHandler2,
        event: MotionEvent
    ): Boolean {
        
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                handler.handleEvent(event, touchConfig.getDatumContentScale())
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                reset()
                val update =
                    handler.handleEvent(event, touchConfig.getDatumContentScale())
                if (update)
                    touchConfig.invalidate()
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val update =
                    handler.handleEvent(event, touchConfig.getDatumContentScale())
                if (update)
                    touchConfig.invalidate()
                return true
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                if (event.pointerCount == 2) {
                    activeHandler = null
                    return handleTouch(event)
                }
            }}
        return true
    }
}
