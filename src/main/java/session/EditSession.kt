package session

import android.graphics.Bitmap
import android.net.Uri
import app.editor.BaseCommand
import app.editor.OperationTask
import app.editor.UriBitmapLoader

/** The picture being edited: its edit history (OperationTask) and the export steps of a save. */
class EditSession {
    /** A step of the export: [match] picks its input from the edits, [process] applies it. */
    interface ExportProcessor {
        fun match(operations: List<BaseCommand>): Any?
        suspend fun process(matched: Any, bitmap: Bitmap): Bitmap
    }

    val processors = ArrayList<ExportProcessor>()

    /** Starts a new edit: the history is emptied. */
    fun reset() = OperationTask.reset()

    /** Opens the picture at [uri] as the first step of the history. */
    suspend fun load(uri: Uri) = OperationTask.applyCmd(UriBitmapLoader(uri, 1), false)

    /** The picture with every edit up to the history's cursor. */
    suspend fun render(): Bitmap? = OperationTask.getCurBitmapAtCursor()

    fun operations(): List<BaseCommand> = OperationTask.commandsUpToCursor()

    companion object {
        val instance = EditSession()
    }
}
