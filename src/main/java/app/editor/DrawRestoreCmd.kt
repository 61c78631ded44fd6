/*
 * Composites an image decoded from a Uri on top of the input bitmap and serializes its stroke list
 * and Uri to JSON. The decoded image is kept behind a weak reference, so repeated runs reuse it
 * until it is reclaimed. The constructor passes switch 2, which forces the base-64 flag false and
 * leaves the empty flag true. The stroke items are not used in process; they are only exposed
 * through drawPaths and written out by toJson.
 */
package app.editor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.net.Uri
import app.eraser.EraserStroke as CmdItem
import app.graphics.BitmapUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import strings.StringDecoder
import java.lang.ref.WeakReference

/** Draws the bitmap loaded from [uri] over the input bitmap. */
class DrawRestoreCmd(val items: List<CmdItem>, val uri: Uri) :
    BaseImageCmd(6, false, true, 2), ImageCmd {

    val drawPaths get() = items

    /**
     * This is weak, so the decoded bitmap can be reclaimed under memory pressure; loadBitmap then
     * decodes the Uri again.
     */
    private var cachedBitmap: WeakReference<Bitmap>? = null

    private suspend fun loadBitmap(): Bitmap? {
        cachedBitmap?.get()?.let { return it }
        return BitmapUtils.decodeUri(uri)?.also { cachedBitmap = WeakReference(it) }
    }

    override suspend fun process(bitmap: Bitmap): Bitmap = withContext(Dispatchers.IO) {
        var result = bitmap
        val loadedBitmap = loadBitmap()
        // When decoding yields null, the input bitmap is returned unchanged.
        if (loadedBitmap != null) {
            // The output matches the input's size, and the loaded bitmap is drawn at the origin,
            // so any part beyond the input's width or height is cut off.
            val outBitmap = BitmapUtils.createBitmap(result.width, result.height)
            val canvas = Canvas(outBitmap)

            val deferredPaint = Paint(Paint.ANTI_ALIAS_FLAG)

            // Input bitmap first
            canvas.drawBitmap(result, 0f, 0f, deferredPaint)
            // Loaded bitmap on top of it
            deferredPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
            canvas.drawBitmap(loadedBitmap, 0f, 0f, deferredPaint)
            result = outBitmap
        }
        result
    }

    override fun toJson(): JSONObject {
        val root = JSONObject()
        val list = JSONArray()
        for (item in items) {
            list.put(item.toJson())
        }
        root.put(StringDecoder.decode("", ""), list)
        root.put(StringDecoder.decode("", ""), uri.toString())
        return root
    }
}
