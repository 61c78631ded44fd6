/*
 * A Runnable that passes a translation offset to GPUPixel's native layer, then asks the view to
 * render a frame so the new offset appears.
 */
package render

import ai.photoeditor.retouch.enhance.photo.generator.beautylib.interop.GPUPixel
import ai.photoeditor.retouch.enhance.photo.generator.beautylib.view.GPUPixelView

internal class TranslateTask(val translateX:Float, val translateY:Float, val view: GPUPixelView) : Runnable{
    override fun run() {
        GPUPixel.nativeSetTranslateDistance(translateX, translateY)
        view.requestRender()
    }
}
