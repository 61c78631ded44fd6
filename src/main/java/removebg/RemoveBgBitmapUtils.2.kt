package removebg

import ai.photoeditor.retouch.enhance.photo.generator.matting.ContourPoint
import ai.photoeditor.retouch.enhance.photo.generator.matting.Matting
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import app.brush.BrushPaint
import app.brush.StrokeData
import imaging.BitmapUtils
import logging.Logger2
import kotlinx.coroutines.withContext
import storage.ImageSaver

object RemoveBgBitmapUtils {

    @JvmStatic
    fun applyMask(
        source: Bitmap?,
        mask: Bitmap?,
        strokeDataList: MutableList<StrokeData>?
    ): Pair<Bitmap, Bitmap>? {
        if (source == null) return null
        val finalBitmap = BitmapUtils.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(finalBitmap)
        canvas.drawBitmap(source, 0f, 0f, null)
        val finalMask =
            BitmapUtils.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val pathCanvas = Canvas(finalMask)
        mask?.run {
            pathCanvas.drawBitmap(
                this,
                Rect(0, 0, width, height),
                Rect(0, 0, source.width, source.height),
                null
            )
        }
        strokeDataList?.forEach {
            val brush = BrushPaint(it)
            pathCanvas.drawPath(it.path, brush)
        }
        canvas.drawBitmap(finalMask,
            0f,
            0f,
            Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN) })
        return finalMask to finalBitmap
    }

    suspend fun getCutoutResultSticker(
        source: Bitmap,
        finalBitmap: Bitmap
    ): RemoveBgResultSticker {
        val source = Bitmap.createScaledBitmap(source, finalBitmap.width, finalBitmap.height, true)
        val bounds = withContext(km.r0_2.a) { FindContentRect(source) }
        source.recycle()
        val cropped = BitmapUtils.createBitmap(
            bounds.width().coerceAtLeast(1), bounds.height().coerceAtLeast(1),
            Bitmap.Config.ARGB_8888
        )
        Canvas(cropped).drawBitmap(finalBitmap, bounds, Rect(0, 0, cropped.width, cropped.height), null)
        val uri = ImageSaver.saveBitmap(cropped, ImageSaver.createFileName())
        return RemoveBgResultSticker(uri, bounds)
    }

    suspend fun getMattingContoursWithBroken(sticker: RemoveBgResultSticker): Array<MutableList<MutableList<ContourPoint>>?>? {
        val bitmap = BitmapUtils.loadBitmap(sticker.uri)?:return null
        val matting = bitmap.copy(Bitmap.Config.ALPHA_8, false)
        // pad the alpha bitmap on every side, the found points are shifted back afterwards
        val offset = 20
        val mattingOffset = BitmapUtils.createBitmap(matting.width + offset * 2, matting.height + offset * 2,Bitmap.Config.ALPHA_8)
        Canvas(mattingOffset).drawBitmap(matting, offset.toFloat(),offset.toFloat(), null)
        val contours = runCatching {
            Matting.a(mattingOffset)
        }.onFailure {
            Logger2.logError("Matting error",it)
        }.getOrNull()
        if(contours==null) return null
        contours.forEach {
            it?.forEach {
                it.forEach {
                    it.x-=offset
                    it.y-=offset
                }
            }
        }
        return contours
    }
}
