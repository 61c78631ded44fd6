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

    /** Folder of the AI jobs' pictures (uploads and downloaded results). */
    val imageDir: File
        get() = File(AppContext.context.cacheDir, "retouch").apply { mkdirs() }

    /** Writes [bitmap] as PNG to [imageDir] under [name]; returns its file Uri. */
    fun saveBitmap(bitmap: Bitmap, name: String): Uri {
        val file = File(imageDir, "${name.ifEmpty { randomName() }}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /** As [saveBitmap], scaled down first so that its longer side is at most [maxSide]. */
    fun saveScaledBitmap(bitmap: Bitmap, name: String, maxSide: Int): Uri {
        val scale = minOf(1f, maxSide.toFloat() / maxOf(bitmap.width, bitmap.height))
        val scaled = if (scale < 1f) Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true) else bitmap
        return saveBitmap(scaled, name)
    }

    fun randomName(): String = java.util.UUID.randomUUID().toString()

    fun createFileName(): String = randomName()

    /** The date part of an upload's name. */
    fun namePrefix(): String = java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(java.util.Date())

    /** The unique part of an upload's name. */
    fun nameSuffix(): String = System.currentTimeMillis().toString() + "_" + (1000..9999).random()
}

/** Makes the empty file that a download named [name] goes to; null when it cannot be made. */
fun copyStreamToFile(file: File, name: String): File? =
    file.apply { parentFile?.mkdirs() }.takeIf { it.exists() || it.createNewFile() }
