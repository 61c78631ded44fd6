package storage

import android.graphics.Bitmap
import android.net.Uri
import app.AppContext
import java.io.File

/** Studio's working files: a cache folder and the pictures written into it. */
object ImageFiles {
    /** Folder of Studio's cached pictures; Studio deletes it when it closes. */
    val cacheDir: File
        get() = File(AppContext.context.cacheDir, "studio")

    /** Cache name of the picture at [uri] (its last path segment), or null without one. */
    fun cacheNameOf(uri: Uri?): String? = uri?.lastPathSegment?.substringAfterLast('/')

    fun hasAlpha(bitmap: Bitmap) = bitmap.hasAlpha()

    /** Writes [bitmap] as PNG to [dir] (below the cache folder) under [name]; returns its file Uri. */
    fun saveBitmap(bitmap: Bitmap, dir: String, name: String): Uri {
        val folder = File(cacheDir, dir).apply { mkdirs() }
        val file = File(folder, "$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /** Writes [bitmap] to the cache folder under a new name. */
    fun save(bitmap: Bitmap): Uri = saveBitmap(bitmap, "edits", System.nanoTime().toString())
}
