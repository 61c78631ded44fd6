package util

import android.content.Context
import android.text.Layout
import java.io.File
import kotlin.math.ceil

/** Sizes and the files of downloaded fonts and text templates. */
object Utils {
    fun dp(value: Int): Float = dimen.DimenUtils.dpToPx(value.toFloat())

    /** The file of the font named [name]. */
    fun fontFile(context: Context, name: String) = File(context.filesDir, "fonts/$name")

    /** The file [path] of the template [id]. */
    fun getAssetFile(context: Context, id: String, path: String) = File(context.filesDir, "text_templates/$id/$path")

    /** The width of the widest line of [layout]. */
    fun measureLineWidth(layout: Layout): Int = (0 until layout.lineCount).maxOfOrNull { ceil(layout.getLineWidth(it)).toInt() } ?: 0
}

fun Int.dp(): Int = Utils.dp(this).toInt()
