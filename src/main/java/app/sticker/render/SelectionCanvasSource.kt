package app.sticker.render

import android.graphics.Bitmap

/** What the eyedropper samples: the shown picture, and the point where picking starts. */
interface SelectionCanvasSource {
    fun startPicking()
    fun endPicking()
    fun pickPoint(): Pair<Int, Int>?
    fun captureBitmap(): Bitmap?
}
