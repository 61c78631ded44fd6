package files

import app.AppContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Where the AI-video screens keep their files. */
object Storage {
    /** The working folder of a generated video. */
    val workDir: File get() = File(AppContext.context.cacheDir, "ai_video")

    /** A file-name stamp of the current time. */
    fun nameStamp(): String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
}
