/*
 * Keeps job results in one SQLite table, opened on first use. add inserts a row, page reads a
 * tab's rows a slice at a time, and delete removes rows by id. Each Record takes its tab from the
 * caller, not from the row. For example, offset 20 with limit 20 returns the 21st to 40th rows of
 * that tab, newest time first, with ties going to the larger id first.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.history.model

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.AppContext
import model.HistoryTab

/** The stored results of the AI jobs, by history tab (a table in the app's database file "history.db"). */
object HistoryRecords {
    data class Record(val id: Long, val tab: HistoryTab, val uri: String, val time: Long)

    private class Db(context: Context) : SQLiteOpenHelper(context, "history.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) =
            db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, tab TEXT NOT NULL, uri TEXT NOT NULL, time INTEGER NOT NULL)")

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
    }

    /**
     * The writable database opens lazily on the first call of any method, on whatever thread makes
     * that call.
     */
    private val db by lazy { Db(AppContext.context).writableDatabase }

    /**
     * Returns the new row id, or -1 if the insert fails, as SQLiteDatabase.insert does.
     */
    fun add(tab: HistoryTab, uri: String, time: Long = System.currentTimeMillis()): Long =
        db.insert("history", null, ContentValues().apply { put("tab", tab.name); put("uri", uri); put("time", time) })

    /** One page of a tab's records, newest first. */
    fun page(tab: HistoryTab, offset: Int, limit: Int): List<Record> =
        db.query("history", arrayOf("id", "uri", "time"), "tab = ?", arrayOf(tab.name), null, null, "time DESC, id DESC", "$offset,$limit").use { c ->
            generateSequence { if (c.moveToNext()) Record(c.getLong(0), tab, c.getString(1), c.getLong(2)) else null }.toList()
        }

    /**
     * Runs one delete statement per id; an id with no matching row changes nothing.
     */
    fun delete(ids: Collection<Long>) = ids.forEach { db.delete("history", "id = ?", arrayOf(it.toString())) }
}
