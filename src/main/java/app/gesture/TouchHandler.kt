/*
 * Abstract base for sticker touch handlers, holding a View-supplying function and the sticker
 * config; subclasses decide which events they take and handle them.
 */
package app.gesture

import android.view.MotionEvent
import android.view.View
import sticker.Sticker
import sticker.StickerConfig

/**
 * base
 * @property touchConfig [StickerConfig]
 */
abstract class TouchHandler<T : Sticker> constructor(
    val viewProvider: () -> View,
    val touchConfig: StickerConfig<T>
) {

    abstract fun canHandle(event: MotionEvent): Boolean?
    abstract fun handleTouch(event: MotionEvent): Boolean
}
