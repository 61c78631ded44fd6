/*
 * Swaps the path view's stroke list between two snapshots: executing installs copies of the stored
 * elements plus the extra element, and undoing installs copies of the stored elements alone. Both
 * steps change nothing and still return true when the session has no remove-background top panel,
 * and process passes the bitmap through unchanged.
 */
package app.removebg.cmd

import android.graphics.Bitmap
import app.brush.StrokeData
import session.EditorSession
import java.util.concurrent.CopyOnWriteArrayList

class DexPathListCmd(
    elements: ArrayList<StrokeData>,
    private val extraElement: StrokeData
) : EditCmd(100) {
    private val elements: List<StrokeData> = elements

    override suspend fun process(input: Bitmap): Bitmap {
        return input
    }

    override suspend fun executeCmd(param: EditorSession): Boolean {
        val history = param.removeBgTopPanel
        if (history != null) {
            // Fresh copies on each run keep the command's stored elements out of the view's list.
            val copies = elements.map { it.copy() }
            val allElements = ArrayList(copies)
            allElements.add(extraElement.copy())
            val pathList = CopyOnWriteArrayList(allElements)
            val pathView = history.canvasHolder.pathView
            pathView.setPathList(pathList)
        }
        return true
    }

    override suspend fun undoCmd(param: EditorSession): Boolean {
        val history = param.removeBgTopPanel
        if (history != null) {
            val copies = elements.map { it.copy() }
            val elementsCopy = copies.toList()
            val pathList = CopyOnWriteArrayList(elementsCopy)
            val pathView = history.canvasHolder.pathView
            pathView.setPathList(pathList)
        }
        return true
    }
}
