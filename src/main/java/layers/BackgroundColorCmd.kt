package layers

import android.graphics.Bitmap
import android.graphics.Canvas
import app.editor.BaseImageCmd
import app.editor.ImageCmd
import org.json.JSONObject
import strings.StringDecoder

/** The cut-out's background layer: [color] fills behind the picture's transparent parts; the latest one holds (persistent). */
class BackgroundColorCmd(val color: Int) : BaseImageCmd(130, caseEmpty = true), ImageCmd {
    override suspend fun process(bitmap: Bitmap): Bitmap {
        val out = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        Canvas(out).apply { drawColor(color); drawBitmap(bitmap, 0f, 0f, null) }
        return out
    }

    override fun toJson(): JSONObject = JSONObject().put(StringDecoder.decode("", ""), color)
}
