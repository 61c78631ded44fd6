/*
 * Sets up cutout editing for one sticker by writing view fields in order. It loads the source
 * bitmap, then makes a mask bitmap and canvas sized to stickerBitmap and fills the mask from the
 * source. It pushes an empty DrawCommand onto the command stack, then creates a square preview
 * bitmap and canvas. Later steps read fields set earlier, so the order matters.
 */
package app.sticker.render

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets.RemoveBgCutoutView
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import app.bitmap.BitmapUtils
import app.brush.BrushPaint
import app.brush.StickerItem
import app.brush.StrokeData
import app.draw.DrawOptions
import app.removebg.cmd.DrawCommand
import kotlinx.coroutines.CoroutineScope

/**
 * RemoveBgCutoutView.updateSticker 的协程体：加载贴纸原图，重建遮罩画布和预览画布。
 */
class UpdateStickerCoroutine(private val view: RemoveBgCutoutView, private val sticker: StickerItem, private val stickerBitmap: Bitmap) {

    suspend operator fun invoke(scope: CoroutineScope) {
        view.sourceBitmap = BitmapUtils.loadBitmap(sticker.uri)
        view.maskBitmap = BitmapUtils.createBitmap(stickerBitmap.width, stickerBitmap.height, Bitmap.Config.ARGB_8888)
        // The mask takes the size of stickerBitmap, not the loaded source; the source is scaled
        // into it below.
        view.maskCanvas = Canvas(view.maskBitmap!!)
        val bitmap = view.sourceBitmap
        if (bitmap != null) {
            // 用遮罩颜色把原图绘制到遮罩画布上
            val paint = Paint(1)
            // SRC_IN keeps the source's alpha and replaces its colour with maskColor, so every
            // visible source pixel becomes mask-coloured.
            paint.colorFilter = PorterDuffColorFilter(view.maskColor, PorterDuff.Mode.SRC_IN)
            val srcRect = Rect(0, 0, bitmap.width, bitmap.height)
            val dstRect = Rect(0, 0, stickerBitmap.width, stickerBitmap.height)
            view.maskCanvas?.drawBitmap(bitmap, srcRect, dstRect, paint)
        }

        // The refresh runs after the mask is filled, so it sees the new mask.
        view.refreshPreview.invoke()
        // The first command holds an empty stroke list and a blank Path with zero values in the
        // DEFAULT brush mode.
        val command = DrawCommand(ArrayList(), StrokeData(Path(), 0, 0, 0.0f, DrawOptions.BrushMode.DEFAULT))
        view.controller.commands.push(command, true, false)
        // The brush size is truncated before tripling, so 24.7 gives 24 * 3 = 72 pixels per side.
        val previewSize = BrushPaint.defaultSize.toInt() * 3
        view.previewBitmap = BitmapUtils.createBitmap(previewSize, previewSize, Bitmap.Config.ARGB_8888)
        view.previewCanvas = Canvas(view.previewBitmap!!)
        // postInvalidate asks for a redraw from any thread, which suits a coroutine body that may
        // not be on the main thread.
        view.postInvalidate()
    }
}
