package clip

import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Build

/** Rounded-corner clipping: before Android 9 a clip path has rough edges, so corners are cleared in an offscreen layer. */
object ClipHelper {
    private val maskPath = Path()
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

    fun shouldUseLayer() = Build.VERSION.SDK_INT < Build.VERSION_CODES.P

    fun getMaskPath(): Path? = maskPath

    fun getMaskPaint(): Paint? = maskPaint

    fun maskPath(): Path? = maskPath

    fun maskPaint(): Paint? = maskPaint

    fun useLayerClip() = true
    fun layerClipPath(): Path? = maskPath
    fun layerClipPaint(): Paint? = maskPaint
}
