/*
 * Detects taps on stickers while letting the view underneath see every event. On down, canHandle
 * records the sticker under the finger and the down point. It then sends a copy of each event to
 * the hosting view and returns null, so handleTouch also runs. handleTouch drops the pending
 * sticker once the finger travels more than 8 px or a second finger lands. On up or cancel, it
 * selects and releases whatever sticker is still pending.
 */
package app.gesture

import android.view.MotionEvent
import sticker.Sticker
import sticker.StickerConfig
import sticker.ViewProvider as TapViewProvider
import kotlin.math.sqrt

/*
 * Handles taps: a tap on a sticker selects and releases it.
 * All events are also forwarded to the underlying view.
 * */
class TapHandler<T : Sticker>
    (
    viewProviding: TapViewProvider,
    config: StickerConfig<T>
) : TouchHandler<T>(
    viewProviding, config
) {
    /**
     * Set only on down and cleared when the touch becomes a drag or pinch.
     */
    private var pressedSticker: T? = null
    private var downX = -1f;
    private var downY = -1f
    override fun canHandle(event: MotionEvent): Boolean? {
        val x = event.x;
        val y = event.y

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // When stickers overlap at the point, the last matching entry in stickerList wins.
                val sticker = touchConfig
                    .stickerList
                    ?.lastOrNull { it.contains(x, y) }
                pressedSticker = sticker
                downX = x
                downY = y
            }

            else -> {}
        }

        viewProvider()?.let {
            // The view receives a copy, which is recycled right after dispatch.
            val copy = MotionEvent.obtain(event);
            it.dispatchTouchEvent(copy);
            copy.recycle()
        }
        return null
    }

    override fun handleTouch(event: MotionEvent): Boolean {
        val x = event.x;
        val y = event.y

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {}
            MotionEvent.ACTION_MOVE -> {
                // Example: down at (0,0) and a move to (6,6) gives a travel of about 8.49, which
                // exceeds 8 and cancels the tap.
                val travel = sqrt(((downX - x) * (downX - x) + (downY - y) * (downY - y)))
                if (travel > 8f) {
                    pressedSticker = null
                }
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                if (event.pointerCount == 2) {
                    pressedSticker = null
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                pressedSticker?.let {
                    touchConfig.stickerCenter.select(it)
                    it.release()
                }
                return true
            }
            else -> {}
        }
        return true
    }

}
