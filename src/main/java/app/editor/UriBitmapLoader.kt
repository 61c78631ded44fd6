/*
 * A persistent, cacheable command that decodes a bitmap from a uri and holds it only weakly, so a
 * collected bitmap is decoded again on the next load.
 */
package app.editor

import android.graphics.Bitmap
import android.net.Uri
import strings.StringDecoder
import app.graphics.BitmapUtils
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * Kind is size with the 0x1000 flag set, which is how CommandParser routes it back here.
 */
open class UriBitmapLoader(val uri: Uri, val size: Int) : BaseCommand(size or 0x1000, true, true), ImageCmd {
    var cachedBitmap: WeakReference<Bitmap?>? = null

    open suspend fun loadBitmap(): Bitmap? {
        return loadBitmapInternal()
    }

    private suspend fun loadBitmapInternal(): Bitmap? {
        // A hit skips decoding; a miss or a collected reference falls through.
        val cached = cachedBitmap?.get()
        if (cached != null) {
            return cached
        }
        val bitmap = BitmapUtils.decodeUri(uri)
        if (bitmap != null) {
            // Failed decodes are not cached, so each later call retries.
            cachedBitmap = WeakReference(bitmap)
        }
        return bitmap
    }

    override fun toJson(): JSONObject {
        val json = JSONObject()
        json.put(StringDecoder.decode("", ""), size)
        json.put(StringDecoder.decode("", ""), uri.toString())
        return json
    }
}
