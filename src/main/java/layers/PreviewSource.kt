package layers

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets.ColorSuckView
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.preview.PicturePreviewView
import android.graphics.Bitmap
import android.graphics.Canvas
import app.sticker.render.SelectionCanvasSource

/** The eyedropper reads Studio's [preview] as it is shown, in the preview's own coordinates (the base layer's and the text colour bar's). */
class PreviewSource(private val preview: PicturePreviewView, private val suck: ColorSuckView) : SelectionCanvasSource {
    override fun startPicking() {}
    override fun endPicking() {}
    override fun pickPoint() = preview.width / 2 to preview.height / 2
    override fun captureBitmap(): Bitmap? {
        if (preview.width == 0 || preview.height == 0) return null
        suck.contentRectF = preview.getBitmapRenderingRectF()
        return Bitmap.createBitmap(preview.width, preview.height, Bitmap.Config.ARGB_8888).also { preview.draw(Canvas(it)) }
    }
}
